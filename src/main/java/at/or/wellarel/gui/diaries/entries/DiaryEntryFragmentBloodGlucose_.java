/*
 * Subclass of DiaryEntryFragmentBloodGlucose that fills its fields from fragment arguments and
 * view lookups. onCreate injects overrideProfileId and mDiaryEntryId from the arguments and
 * registers for view-change callbacks. onCreateView keeps the root view, and onViewCreated then
 * notifies, so onViewChanged binds the input fields and section headers before calling afterViews.
 * onDestroyView clears those references, and FragmentBuilder_ writes the argument keys that
 * injection reads.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.diary.DiaryEntryBloodGlucose;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DiaryEntryFragmentBloodGlucose_
    extends DiaryEntryFragmentBloodGlucose
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys. FragmentBuilder_ writes identical literal strings, so both must change
     * together.
     */
    public static final String M_DIARY_ENTRY_ID_ARG = "mDiaryEntryId";
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, and while
     * null, internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier makes the registration in init_ attach to it; the
        // old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the base class already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence; the blood-glucose layout is inflated
        // only when it returns null. attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_diary_entry_bloodglucose, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared only after the superclass teardown has run, and they are bound
        // again in the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        vgpBloodGlucose = null;
        txtBloodGlucose = null;
        txtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here runs onViewChanged once per created view, so afterViews repeats whenever
        // the view is recreated, for example after returning from the back stack.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DiaryEntryFragmentBloodGlucose_.FragmentBuilder_ builder() {
        return new DiaryEntryFragmentBloodGlucose_.FragmentBuilder_();
    }

    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each cast is unchecked for null, so an id missing from the layout leaves the matching
        // field null.
        vgpBloodGlucose = ((TextInputLayout) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_value_inputlayout));
        txtBloodGlucose = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_value_edittext));
        txtComment = ((TextInputEditText) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_comment_edittext));
        // sections holds only the headers that are present, in the order date, health, comment,
        // and never contains nulls. For example, if the health header is absent, the list has two
        // views: date, then comment.
        ArrayList<TextView> tmpSections = new ArrayList<TextView>();
        TextView tmpDbHourPost = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_section_date));
        TextView tmpDbBtnPost = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_section_health));
        TextView tmpButton = ((TextView) hasViews.internalFindViewById(R.id.fragment_diary_entry_bloodglucose_section_comment));
        if (tmpDbHourPost!= null) {
            tmpSections.add(tmpDbHourPost);
        }
        if (tmpDbBtnPost!= null) {
            tmpSections.add(tmpDbBtnPost);
        }
        if (tmpButton!= null) {
            tmpSections.add(tmpButton);
        }
        sections = tmpSections;
        // afterViews runs only after every field above is bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Missing arguments or keys leave the fields at the base-class values. getInt is reached
        // only for keys that exist, so its default of 0 is never injected by accident.
        if (args_!= null) {
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(M_DIARY_ENTRY_ID_ARG)) {
                mDiaryEntryId = args_.getInt(M_DIARY_ENTRY_ID_ARG);
            }
        }
    }

    @Override
    protected void afterViews(DiaryEntryBloodGlucose dbPreset) {
        // checkUiThread throws if called off the main thread, so a background caller must post to
        // the UI thread before passing a preset.
        BackgroundExecutor.checkUiThread();
        super.afterViews(dbPreset);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DiaryEntryFragmentBloodGlucose_.FragmentBuilder_, DiaryEntryFragmentBloodGlucose>
    {


        @Override
        public DiaryEntryFragmentBloodGlucose build() {
            DiaryEntryFragmentBloodGlucose_ fragment_ = new DiaryEntryFragmentBloodGlucose_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public DiaryEntryFragmentBloodGlucose_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            // Key matches OVERRIDE_PROFILE_ID_ARG; the builder is returned for chaining.
            args.putInt("overrideProfileId", overrideProfileId);
            return this;
        }

        public DiaryEntryFragmentBloodGlucose_.FragmentBuilder_ mDiaryEntryId(int mDiaryEntryId) {
            args.putInt("mDiaryEntryId", mDiaryEntryId);
            return this;
        }
    }

}
