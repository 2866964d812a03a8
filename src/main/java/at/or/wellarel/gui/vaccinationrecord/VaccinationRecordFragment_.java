/*
 * Binds VaccinationRecordFragment to its layout and arguments. In onCreate it reads the optional
 * profile id argument and registers for view callbacks. onCreateView supplies the content view,
 * and onViewCreated triggers onViewChanged, which looks up the view pager and bottom navigation
 * before calling afterViews. onDestroyView drops the view references, so later lookups return
 * null. FragmentBuilder_ creates the fragment with an argument bundle that uses the same key read
 * here.
 */
package at.or.wellarel.gui.vaccinationrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaccinationRecordFragment_
    extends VaccinationRecordFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key written by FragmentBuilder_.overrideProfileId and read by
     * injectFragmentArguments_.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView. Lookups then return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority. The default layout is inflated only
        // when the superclass returns null, with attachToRoot false so the container only supplies
        // layout parameters.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vaccination_record, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the references so the fragment no longer holds the destroyed view hierarchy.
        // onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        mViewPager = null;
        mBottomNavigationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the superclass step, so the bound fields and afterViews see the
        // finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationRecordFragment_.FragmentBuilder_ builder() {
        return new VaccinationRecordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares these ids with these widget types. A mismatched
        // type throws ClassCastException here, and a missing id leaves the field null.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.fragment_vaccination_record_viewpager));
        mBottomNavigationView = ((ApoBottomNavigationView) hasViews.internalFindViewById(R.id.fragment_vaccination_record_bottom_nav));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationRecordFragment_.FragmentBuilder_, VaccinationRecordFragment>
    {

        @Override
        public VaccinationRecordFragment build() {
            VaccinationRecordFragment_ fragment_ = new VaccinationRecordFragment_();
            // The bundle is attached before the fragment is returned, so injectFragmentArguments_
            // can read it in onCreate. A builder with nothing set gives no override.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VaccinationRecordFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
