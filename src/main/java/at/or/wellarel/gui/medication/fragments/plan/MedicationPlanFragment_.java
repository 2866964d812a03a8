/*
 * Binds arguments, the layout, views and the options menu to MedicationPlanFragment. onCreate
 * makes this instance's notifier current, registers as a view listener, reads arguments and
 * obtains the data access handler, all before super.onCreate. onCreateView inflates the layout
 * because the parent returns null. onViewCreated then fires onViewChanged, which binds the view
 * fields and calls afterViews; onDestroyView clears them again. The nested builder places the
 * medicine detail and an optional profile override into the arguments that
 * injectFragmentArguments_ reads back.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.MedicineDetail;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanFragment_
    extends MedicationPlanFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them.
     */
    public static final String MEDICINE_DETAIL_ARG = "medicineDetail";
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    /**
     * Per-instance notifier: listeners registered while it is current are told when this
     * fragment's view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Returns null before inflation and after onDestroyView, because contentView_ is unset then.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current notifier so that the registration in init_ lands on
        // this instance's notifier; the previous one is restored afterwards. init_ runs before
        // super.onCreate so that arguments and the data handler are set in time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication_plan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view bound in onViewChanged, so no references to a destroyed view hierarchy
        // are kept.
        contentView_ = null;
        mHintText = null;
        mReminderUnavailable = null;
        mReminderContainer = null;
        mReminderEnabledSwitch = null;
        mSectionReminderTxt = null;
        mSectionTakingDurationTxt = null;
        mSectionTakingTimesTxt = null;
        mSectionHintTxt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, so views are bound and afterViews runs on
        // every view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewChanged(HasViews hasViews) {
        // All views are looked up before afterViews, which fills the hint and switch and reads the
        // section headings.
        mHintText = (TextInputEditText) hasViews.internalFindViewById(R.id.fragment_medication_plan_hint_txt);
        mReminderUnavailable = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_memory_unavailable);
        mReminderContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_plan_memory_container);
        mReminderEnabledSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_memory_switch);
        mSectionReminderTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_section_reminder);
        mSectionTakingDurationTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_section_taking_duration);
        mSectionTakingTimesTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_section_taking_times);
        mSectionHintTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_section_hint);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only keys present in the bundle are applied, so a missing key leaves the field at
            // its current value.
            if (args_.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args_.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args_.containsKey(MEDICINE_DETAIL_ARG)) {
                medicineDetail = (MedicineDetail) args_.getSerializable(MEDICINE_DETAIL_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_medication_plan, menu);
        // Menu visibility follows mReminder at the time the menu is built.
        initSaveMenuItem(menu.findItem(R.id.menu_medication_plan_save));
        initDeleteMenuItem(menu.findItem(R.id.menu_medication_plan_delete));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId_ = item.getItemId();
        // Save and delete are handled here and report the event as consumed; any other item goes
        // to the superclass.
        if (itemId_ == R.id.menu_medication_plan_save) {
            onSaveClicked();
            return true;
        }
        if (itemId_ == R.id.menu_medication_plan_delete) {
            onDeleteMenuItem(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MedicationPlanFragment>
    {


        @Override
        public MedicationPlanFragment build() {
            // The builder's arguments are attached before the fragment is returned, so init_ can
            // read them in onCreate.
            MedicationPlanFragment_ fragment_ = new MedicationPlanFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
            args.putSerializable(MEDICINE_DETAIL_ARG, medicineDetail);
            return this;
        }

    }

}
