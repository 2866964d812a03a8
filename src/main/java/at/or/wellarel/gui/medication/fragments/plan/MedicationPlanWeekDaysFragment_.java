/*
 * Binds the week-days fragment's views, arguments and saved state, and routes its clicks and
 * switch changes to the base class. onCreate swaps in this fragment's own notifier so that init_
 * can register it, read the days argument and then restore saved state, and afterwards restores
 * the previous notifier. After the view is created, the notifier calls onViewChanged, which looks
 * up the eight switches and eight row containers, attaches listeners and runs initUI.
 * onSaveInstanceState and restoreSavedInstanceState_ carry mDays across recreation.
 * FragmentBuilder_ builds instances whose arguments hold the starting days.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.ReminderWeekDays;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanWeekDaysFragment_
        extends MedicationPlanWeekDaysFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Same text as BUNDLE_DAYS in the base class, so the argument written here is the one read
     * there.
     */
    public static final String M_DAYS_ARG = "days";
    /**
     * Root view. It is null outside the span from onCreateView to onDestroyView, and in that time
     * internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Holds this fragment as its only listener, because it is the static notifier while init_
     * registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so the registration lands on this instance's notifier.
        // It is undone after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        // A null here for any id makes onViewChanged skip that view's listener.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so on recreation the saved mDays
        // overrides the argument value.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated with attachToRoot false, because the fragment manager attaches the returned
            // view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_medication_plan_week_days, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after super so the old view tree can be freed while the fragment
        // stays alive. onViewChanged binds fresh views the next time.
        super.onDestroyView();
        contentView_ = null;
        mAllSwitch = null;
        mMondaySwitch = null;
        mTuesdaySwitch = null;
        mWednesdaySwitch = null;
        mThursdaySwitch = null;
        mFridaySwitch = null;
        mSaturdaySwitch = null;
        mSundaySwitch = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super; the notifier then calls onViewChanged with this fragment as the source
        // of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MedicationPlanWeekDaysFragment_.FragmentBuilder_ builder() {
        return new MedicationPlanWeekDaysFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a key that was never put returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All eight switches are bound before any listener is attached or initUI runs, because
        // initUI uses the day switches.
        mAllSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_all);
        mMondaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_monday);
        mTuesdaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_tuesday);
        mWednesdaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_wednesday);
        mThursdaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_thursday);
        mFridaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_friday);
        mSaturdaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_saturday);
        mSundaySwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_sunday);
        // The containers are kept only as locals, since they are needed just to attach click
        // listeners.
        View view_fragment_medication_plan_week_days_all_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_all_container);
        View view_fragment_medication_plan_week_days_monday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_monday_container);
        View view_fragment_medication_plan_week_days_tuesday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_tuesday_container);
        View view_fragment_medication_plan_week_days_wednesday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_wednesday_container);
        View view_fragment_medication_plan_week_days_thursday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_thursday_container);
        View view_fragment_medication_plan_week_days_friday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_friday_container);
        View view_fragment_medication_plan_week_days_saturday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_saturday_container);
        View view_fragment_medication_plan_week_days_sunday_container = hasViews.internalFindViewById(R.id.fragment_medication_plan_week_days_sunday_container);
        if (view_fragment_medication_plan_week_days_all_container != null) {
            view_fragment_medication_plan_week_days_all_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAllContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_monday_container != null) {
            view_fragment_medication_plan_week_days_monday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMondayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_tuesday_container != null) {
            view_fragment_medication_plan_week_days_tuesday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTuesdayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_wednesday_container != null) {
            view_fragment_medication_plan_week_days_wednesday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWednesdayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_thursday_container != null) {
            view_fragment_medication_plan_week_days_thursday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThursdayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_friday_container != null) {
            view_fragment_medication_plan_week_days_friday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFridayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_saturday_container != null) {
            view_fragment_medication_plan_week_days_saturday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaturdayContainerClicked();
                }
            });
        }
        if (view_fragment_medication_plan_week_days_sunday_container != null) {
            view_fragment_medication_plan_week_days_sunday_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSundayContainerClicked();
                }
            });
        }
        // Only the all switch gets a checked-change listener. The day switches report their state
        // only through isChecked in getSelectedDays.
        if (mAllSwitch!= null) {
            mAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    onAllToggle(compoundButton, b);
                }
            });
        }
        // Runs after the listeners are set. initSwitches never touches the all switch, so binding
        // does not trigger onAllToggle.
        initUI();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments, or without the days key, mDays keeps its current value, which for a
        // new instance is null.
        if (args != null) {
            if (args.containsKey(M_DAYS_ARG)) {
                // Unchecked cast of the serialized list.
                mDays = ((ArrayList<ReminderWeekDays.Day> ) args.getSerializable(M_DAYS_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the mDays field, which holds the starting list. Switch changes made by the user do
        // not update this field.
        outState.putSerializable("mDays", mDays);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no saved bundle, so the argument value stays in place.
        if (savedInstanceState == null) {
            return ;
        }
        // On recreation this replaces mDays with whatever onSaveInstanceState stored under mDays.
        mDays = ((ArrayList<ReminderWeekDays.Day> ) savedInstanceState.getSerializable("mDays"));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MedicationPlanWeekDaysFragment_.FragmentBuilder_, MedicationPlanWeekDaysFragment>
    {

        @Override
        public MedicationPlanWeekDaysFragment build() {
            MedicationPlanWeekDaysFragment_ fragment_ = new MedicationPlanWeekDaysFragment_();
            // The builder's bundle becomes the fragment's arguments, which
            // injectFragmentArguments_ reads back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MedicationPlanWeekDaysFragment_.FragmentBuilder_ mDays(ArrayList<ReminderWeekDays.Day> mDays) {
            // Stores the list as Serializable under the days key and returns the builder for
            // chaining, as in builder().mDays(list).build().
            args.putSerializable(MedicationPlanWeekDaysFragment_.M_DAYS_ARG, mDays);
            return this;
        }
    }
}
