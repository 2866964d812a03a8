/*
 * Extends VaccinationsFragmentByDisease to copy the overrideProfileId and mAutoTrackingEnabled
 * arguments into its fields and to call afterViews once the view is created. Before the superclass
 * onCreate, init_ registers this fragment with its own OnViewChangedNotifier and reads the
 * arguments; onCreateView keeps the root view so internalFindViewById can search it; onViewCreated
 * fires the notifier. FragmentBuilder_ puts the two values under the same keys and attaches them
 * to a new instance.
 */
package at.or.wellarel.gui.vaccinationrecord.vaccinations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VaccinationsFragmentByDisease_
    extends VaccinationsFragmentByDisease
    implements HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_AUTO_TRACKING_ENABLED_ARG = "mAutoTrackingEnabled";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prior notifier is saved here and restored after super.onCreate, so only the
        // registration made in init_ uses this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a live root view, which is the case before onCreateView and after onDestroyView,
        // every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root lets lookups after the view is gone return null instead of searching a
        // detached hierarchy.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // afterViews is reached from here through onViewChanged, after the superclass has seen the
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VaccinationsFragmentByDisease_.FragmentBuilder_ builder() {
        return new VaccinationsFragmentByDisease_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each key is applied only if present. Example:
        // builder().mAutoTrackingEnabled(true).build() sets mAutoTrackingEnabled to true and
        // leaves overrideProfileId at its field default.
        if (args_ != null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(M_AUTO_TRACKING_ENABLED_ARG)) {
                mAutoTrackingEnabled = args_.getBoolean(M_AUTO_TRACKING_ENABLED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VaccinationsFragmentByDisease_.FragmentBuilder_, VaccinationsFragmentByDisease>
    {

        @Override
        public VaccinationsFragmentByDisease build() {
            VaccinationsFragmentByDisease_ fragment_ = new VaccinationsFragmentByDisease_();
            // The arguments set here are what injectFragmentArguments_ reads during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public VaccinationsFragmentByDisease_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public VaccinationsFragmentByDisease_.FragmentBuilder_ mAutoTrackingEnabled(boolean mAutoTrackingEnabled) {
            args.putBoolean(M_AUTO_TRACKING_ENABLED_ARG, mAutoTrackingEnabled);
            return this;
        }

    }

}
