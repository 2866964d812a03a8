/*
 * Binds the views of the plan-times fragment and routes their clicks and switch changes to the
 * base class. During onCreate the fragment puts its own notifier in the static slot so that init_
 * registers this fragment on it, then puts the old notifier back. onCreateView keeps the view the
 * base class returns, or inflates the layout if there is none. onViewCreated fires the notifier,
 * which calls onViewChanged to look up each view, attach listeners and finally run initCells.
 * onDestroyView drops the view references, and FragmentBuilder_ creates new instances with an
 * arguments bundle.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.gui.medication.fragments.plan.times.MedicationPlanTimesCell;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanTimesFragment_
        extends MedicationPlanTimesFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and in those windows internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier. This fragment is its listener because init_ registers while this
     * notifier is installed as the static one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class, read and written only through getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this notifier is the static one, so the swap comes before
        // init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that later registrations elsewhere do not land on
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        // Returns null when no view exists or the id is absent from the hierarchy, which is why
        // onViewChanged guards every listener with a null check.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the base class wins. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_medication_plan_times, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references after super lets the old view tree be freed while the fragment
        // instance stays alive, for example on the back stack. The next onViewChanged binds them
        // again.
        contentView_ = null;
        mTimeCell = null;
        mCountCell = null;
        mUnitCell = null;
        mTakingTypeCell = null;
        mTitleText = null;
        mActiveSwitch = null;
        mEditContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this fragment to whichever notifier is currently static, which onCreate has made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the base class has finished its own view setup. The notifier then
        // calls onViewChanged with this fragment as the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MedicationPlanTimesFragment_.FragmentBuilder_ builder() {
        return new MedicationPlanTimesFragment_.FragmentBuilder_();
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
        // Each lookup yields null if the id is missing from the inflated layout, and the listener
        // for that view is then skipped.
        mTimeCell = (MedicationPlanTimesCell) hasViews.internalFindViewById(R.id.cell_medication_plan_times_time_cell);
        mCountCell = (MedicationPlanTimesCell) hasViews.internalFindViewById(R.id.cell_medication_plan_times_count_cell);
        mUnitCell = (MedicationPlanTimesCell) hasViews.internalFindViewById(R.id.cell_medication_plan_times_unit_cell);
        mTakingTypeCell = (MedicationPlanTimesCell) hasViews.internalFindViewById(R.id.cell_medication_plan_times_takingtype_cell);
        mTitleText = (TextView) hasViews.internalFindViewById(R.id.fragment_medication_plan_times_title);
        mActiveSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.fragment_medication_plan_times_switch);
        mEditContainer = (LinearLayout) hasViews.internalFindViewById(R.id.fragment_medication_plan_times_edit_container);
        View view_fragment_medication_plan_times_toggle_cell = hasViews.internalFindViewById(R.id.fragment_medication_plan_times_toggle_cell);
        if (view_fragment_medication_plan_times_toggle_cell != null) {
            view_fragment_medication_plan_times_toggle_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToggleCellClicked();
                }
            });
        }
        if (mTimeCell!= null) {
            mTimeCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTimeClicked();
                }
            });
        }
        if (mCountCell!= null) {
            mCountCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCountClicked();
                }
            });
        }
        if (mUnitCell!= null) {
            mUnitCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUnitClicked();
                }
            });
        }
        if (mTakingTypeCell!= null) {
            mTakingTypeCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTakingTypeClicked();
                }
            });
        }
        if (mActiveSwitch!= null) {
            // The listener is attached before initCells, so if initCells changes the switch state,
            // checkedChanged is called for that change.
            mActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedChanged(compoundButton, b);
                }
            });
        }
        // Called last, so every bound field and listener is in place when the cells are set up.
        initCells();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MedicationPlanTimesFragment_.FragmentBuilder_, MedicationPlanTimesFragment>
    {

        @Override
        public MedicationPlanTimesFragment build() {
            // Each build gives a new fragment that carries the builder's bundle as its arguments.
            MedicationPlanTimesFragment_ fragment_ = new MedicationPlanTimesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
