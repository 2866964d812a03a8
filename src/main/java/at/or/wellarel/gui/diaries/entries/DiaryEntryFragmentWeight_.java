/*
 * Sets up the weight diary-entry fragment through its lifecycle and builds new instances of it. In
 * onCreate it makes its own notifier current, registers itself as the view listener and copies any
 * fragment arguments into fields, then puts the previous notifier back. onCreateView keeps the
 * root view, and onViewCreated fires the notifier, which calls onViewChanged. That step looks up
 * every input, layout and section header, then calls afterViews(). onDestroyView drops those
 * references again, and FragmentBuilder_ packs the two int arguments into the Bundle the fragment
 * reads.
 */
package at.or.wellarel.gui.diaries.entries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.diary.DiaryEntryWeight;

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

public final class DiaryEntryFragmentWeight_ extends DiaryEntryFragmentWeight implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_DIARY_ENTRY_ID_ARG = "mDiaryEntryId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private android.view.View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current while init_ registers this fragment, so the listener
        // attaches to onViewChangedNotifier_; the previous notifier is restored only after
        // super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so overrideProfileId and mDiaryEntryId already hold their
        // argument values when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        android.view.View view = contentView_;
        // contentView_ is null before onCreateView and after onDestroyView, so lookups made then
        // return null instead of throwing.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass's view is used if it returns one; otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager adds it to container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_diary_entry_weight, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is cleared once the view is gone; onViewChanged fills them in again
        // the next time a view is created.
        contentView_ = null;
        vgpWeight = null;
        txtWeight = null;
        vgpHeight = null;
        txtHeight = null;
        vgpAbdominalGirth = null;
        txtAbdominalGirth = null;
        txtComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, because init_ registered it with this notifier. So
        // the fields are bound only after the superclass's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never passed to putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }
     @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so a field stays null if its id is
        // missing from the inflated layout.
        vgpWeight = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_value_inputlayout);
        txtWeight = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_value_edittext);
        vgpHeight = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_height_inputlayout);
        txtHeight = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_height_edittext);
        vgpAbdominalGirth = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_abdominal_girth_inputlayout);
        txtAbdominalGirth = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_abdominal_girth_edittext);
        txtComment = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_comment_edittext);
        // Only the headers actually found are kept, so sections has zero to three entries, in
        // date, health, comment order.
        ArrayList<TextView> sectionsList_ = new ArrayList<TextView>();
        TextView section0_ = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_section_date);
        TextView section1_ = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_section_health);
        TextView section2_ = hasViews.internalFindViewById(R.id.fragment_diary_entry_weight_section_comment);
        if (section0_ != null) {
            sectionsList_.add(section0_);
        }
        if (section1_ != null) {
            sectionsList_.add(section1_);
        }
        if (section2_ != null) {
            sectionsList_.add(section2_);
        }
        sections = sectionsList_;
        // Called last, after every view field and sections have been assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing Bundle or a missing key leaves the field at its initial value rather than
        // setting it to zero.
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_DIARY_ENTRY_ID_ARG)) {
                mDiaryEntryId = args.getInt(M_DIARY_ENTRY_ID_ARG);
            }
        }
    }

    @Override
    protected void afterViews(DiaryEntryWeight diaryEntry) {
        // Fails unless it is called on the UI thread, since the superclass works with views.
        BackgroundExecutor.checkUiThread();
        super.afterViews(diaryEntry);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DiaryEntryFragmentWeight> {

        @Override
        public DiaryEntryFragmentWeight build() {
            DiaryEntryFragmentWeight_ fragment_ = new DiaryEntryFragmentWeight_();
            // The arguments must be attached before the fragment is added, because
            // injectFragmentArguments_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mDiaryEntryId(int mDiaryEntryId) {
            args.putInt(M_DIARY_ENTRY_ID_ARG, mDiaryEntryId);
            return this;
        }

    }

}
