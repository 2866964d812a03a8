/*
 * Subclass of MedicineBuyReminderFragment that supplies the annotation wiring. It reads the
 * fragment arguments, creates the data-access bean, restores instance state and enables the
 * options menu before super.onCreate. It binds the views and click handlers once the view exists
 * and then calls afterViews, and it maps menu clicks to onSaveClicked and onDeleteClicked.
 * FragmentBuilder_ is the way to create an instance with its arguments.
 */
package at.or.wellarel.gui.medication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;
import at.or.wellarel.data.entities.MedicineDetail;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicineBuyReminderFragment_
    extends MedicineBuyReminderFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public final static String MEDICINE_DETAIL_ARG = "medicineDetail";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier while init_ runs makes the listener registration
        // land on onViewChangedNotifier_. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so medicineDetail, overrideProfileId and the restored
        // mInterval and mTime are already set when the base class and injection run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups in
        // onViewChanged then yield null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The declared layout is inflated only when the superclass supplied no view of its
            // own.
            contentView_ = inflater.inflate(R.layout.fragment_medication_buy_reminder, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped with the view. onViewChanged binds them again if the
        // view is recreated.
        contentView_ = null;
        mNotesTxt = null;
        mIntervalTxt = null;
        mSwitch = null;
        mSectionReminderTxt = null;
        mSectionIntervalTxt = null;
        mSectionNoteTxt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding views and calling afterViews happens here, after the superclass has handled the
        // new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MedicineBuyReminderFragment_.FragmentBuilder_ builder() {
        return new MedicineBuyReminderFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mNotesTxt = hasViews.internalFindViewById(R.id.medication_buy_reminder_notes_txt);
        mIntervalTxt = hasViews.internalFindViewById(R.id.medication_buy_reminder_interval_txt);
        mSwitch = hasViews.internalFindViewById(R.id.medication_buy_reminder_activate_switch);
        mSectionReminderTxt = hasViews.internalFindViewById(R.id.medication_buy_reminder_section_reminder);
        mSectionIntervalTxt = hasViews.internalFindViewById(R.id.medication_buy_reminder_section_interval);
        mSectionNoteTxt = hasViews.internalFindViewById(R.id.medication_buy_reminder_section_note);
        {
            View view = hasViews.internalFindViewById(R.id.medication_buy_reminder_interval_cell);
            // A listener is attached only if the cell exists in the inflated layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MedicineBuyReminderFragment_.this.onIntervalCellClicked();
                    }

                }
                );
            }
        }
    {
        View view = hasViews.internalFindViewById(R.id.medication_buy_reminder_activate_switch_cell);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MedicineBuyReminderFragment_.this.onActivateCellClicked();
                }

            }
            );
        }
    }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field is set only if its key is present. A missing key leaves the field at its
        // current value.
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(MEDICINE_DETAIL_ARG)) {
                medicineDetail = ((MedicineDetail) args.getSerializable(MEDICINE_DETAIL_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_medication_buy_reminder, menu);
        // Visibility is decided after inflating, from whether mBuyReminder is set at that moment.
        initDeleteMenuItem(menu.findItem(R.id.menu_medication_buy_reminder_delete));
        initSaveMenuItem(menu.findItem(R.id.menu_medication_buy_reminder_add));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two menu ids are consumed here by returning true. Any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.menu_medication_buy_reminder_add:
                onSaveClicked();
                return true;
            case R.id.menu_medication_buy_reminder_delete:
                onDeleteClicked();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved under the field names that restoreSavedInstanceState_ reads. Example: an
        // unchosen -1 comes back as -1, which is not 0, so initBuyReminder keeps it as restored.
        outState.putInt("mInterval", mInterval);
        outState.putSerializable("mTime", mTime);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Bundle.getInt returns 0 for a missing key, which initBuyReminder treats as "nothing
        // restored".
        this.mInterval = savedInstanceState.getInt("mInterval");
        this.mTime = ((Date) savedInstanceState.getSerializable("mTime"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <MedicineBuyReminderFragment_.FragmentBuilder_, MedicineBuyReminderFragment>
    {


        @Override
        public MedicineBuyReminderFragment build() {
            // The builder creates this subclass rather than the base class, so the wiring above is
            // always in place.
            MedicineBuyReminderFragment_ fragment_ = new MedicineBuyReminderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MedicineBuyReminderFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public MedicineBuyReminderFragment_.FragmentBuilder_ medicineDetail(MedicineDetail medicineDetail) {
            args.putSerializable(MEDICINE_DETAIL_ARG, medicineDetail);
            return this;
        }

    }

}
