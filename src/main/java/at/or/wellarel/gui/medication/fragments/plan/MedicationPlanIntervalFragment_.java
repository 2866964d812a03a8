/*
 * Connects the interval fragment to its layout, its arguments and its saved state through the
 * AndroidAnnotations runtime. onCreate installs this fragment's own view notifier and registers
 * the fragment on it. It then copies the "takingDuration" and "pauseDuration" arguments, then any
 * saved state, into the inherited fields before the parent onCreate runs. onCreateView inflates
 * fragment_medication_plan_interval unless the parent already returned a view. onViewCreated then
 * fires onViewChanged, which finds the four views, attaches the cell click handlers and calls
 * initUI. onSaveInstanceState writes both fields back, so a recreated fragment shows the same
 * values.
 */
package at.or.wellarel.gui.medication.fragments.plan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MedicationPlanIntervalFragment_
    extends MedicationPlanIntervalFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Each instance has its own notifier, and it is the one that holds this fragment as its
     * listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the objects stored through putBean and returned by getBean, with one entry per class
     * key.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    public final static String TAKING_DURATION_ARG = "takingDuration";
    public final static String PAUSE_DURATION_ARG = "pauseDuration";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that the registration in init_ lands on this
        // fragment's notifier. The previous one is put back afterwards so that other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are applied first and saved state second, so saved state wins. For example,
        // with an argument of 7 and a user choice of 10, a rotation restores 10.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks the cells for null.
        return ((contentView_ == null)?(T) null:((T)(contentView_ .findViewById(id))));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (((contentView_ = super.onCreateView(inflater, container, savedInstanceState)) == null)) {
            // The inflated view is not attached to the container here; the fragment manager adds
            // it.
            contentView_ = inflater.inflate(R.layout.fragment_medication_plan_interval, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references stops the fragment from holding a destroyed view hierarchy.
        // onViewChanged looks them up again when the view is recreated.
        contentView_ = null;
        mTakingCell = null;
        mPauseCell = null;
        mPauseText = null;
        mTakingText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is this fragment's
        // own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTakingCell = hasViews.internalFindViewById(R.id.medication_plan_interval_taking_cell);
        mPauseCell = hasViews.internalFindViewById(R.id.medication_plan_interval_pause_cell);
        mPauseText = hasViews.internalFindViewById(R.id.medication_plan_interval_pause_text);
        mTakingText = hasViews.internalFindViewById(R.id.medication_plan_interval_taking_text);
        {
            View view = mPauseCell;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MedicationPlanIntervalFragment_.this.onPauseCellClicked();
                    }

                }
                );
            }
        }
        {
            View view = mTakingCell;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MedicationPlanIntervalFragment_.this.onTakingCellClicked();
                    }

                }
                );
            }
        }
        // initUI comes after the lookups because it calls setText on both text views without
        // checking for null.
        initUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time the view is created, so the lookups, the click handlers and initUI
        // are redone after every view recreation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field unchanged, which is 0 on first creation and later becomes
        // 1 in initUI.
        if (args_ != null) {
            if (args_.containsKey(TAKING_DURATION_ARG)) {
                takingDuration = args_.getInt(TAKING_DURATION_ARG);
            }
            if (args_.containsKey(PAUSE_DURATION_ARG)) {
                pauseDuration = args_.getInt(PAUSE_DURATION_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the argument keys, so restoreSavedInstanceState_ reads back the same entries.
        outState.putInt(TAKING_DURATION_ARG, takingDuration);
        outState.putInt(PAUSE_DURATION_ARG, pauseDuration);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Bundle.getInt returns 0 for an absent key, and initUI then raises that 0 to 1.
        takingDuration = savedInstanceState.getInt(TAKING_DURATION_ARG);
        pauseDuration = savedInstanceState.getInt(PAUSE_DURATION_ARG);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder <FragmentBuilder_, MedicationPlanIntervalFragment>
    {


        @Override
        public MedicationPlanIntervalFragment build() {
            MedicationPlanIntervalFragment_ fragment_ = new MedicationPlanIntervalFragment_();
            // The returned fragment carries the arguments collected by takingDuration and
            // pauseDuration, and injectFragmentArguments_ reads them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ takingDuration(int takingDuration) {
            args.putInt(TAKING_DURATION_ARG, takingDuration);
            return this;
        }

        public FragmentBuilder_ pauseDuration(int pauseDuration) {
            args.putInt(PAUSE_DURATION_ARG, pauseDuration);
            return this;
        }

    }

}
