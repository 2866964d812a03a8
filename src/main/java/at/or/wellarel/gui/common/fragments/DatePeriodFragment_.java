/*
 * Extends DatePeriodFragment to hook it into the AndroidAnnotations view notifier. The builder
 * puts start and end dates into the arguments, and onCreate copies those and then any saved state
 * into startDate and endDate. onCreateView inflates the period layout when the parent returns no
 * view. onViewCreated fires onViewChanged, which looks up the two date labels and the error label,
 * wires the start and end cells to their click handlers, and then calls afterViews.
 * onSaveInstanceState writes both dates under the same keys used for the arguments.
 */
package at.or.wellarel.gui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePeriodFragment_ extends DatePeriodFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String START_DATE_ARG = "startDate";
    public static final String END_DATE_ARG = "endDate";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while init_ registers it as listener; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so startDate and endDate are filled in before the parent's
        // onCreate sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the cells.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (null == contentView_) {
            contentView_ = inflater.inflate(R.layout.fragment_date_period, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped when the view goes away, so a fragment kept on the back
        // stack does not hold the old hierarchy; the dates stay.
        contentView_ = null;
        mStartDateTxt = null;
        mEndDateTxt = null;
        mErrorTxt = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Arguments first, then saved state, so a date saved in onSaveInstanceState replaces the
        // builder's value after recreation.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DatePeriodFragment> {

        @Override
        public DatePeriodFragment build() {
            DatePeriodFragment_ fragment_ = new DatePeriodFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ startDate(Date startDate) {
            // A null date still stores the key, so injectFragmentArguments_ finds it and sets the
            // field to null.
            args.putSerializable(START_DATE_ARG, startDate);
            return this;
        }

        public FragmentBuilder_ endDate(Date endDate) {
            args.putSerializable(END_DATE_ARG, endDate);
            return this;
        }
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> classz) {
        // Returns null for any class never passed to putBean.
        return (T) beans_.get(classz);
    }

    @Override
    public <T> void putBean(Class<T> classz, T bean) {
        beans_.put(classz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mStartDateTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_date_period_start_date_txt);
        mEndDateTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_date_period_end_date_txt);
        mErrorTxt = (TextView) hasViews.internalFindViewById(R.id.fragment_date_period_error_txt);
        View startCell = hasViews.internalFindViewById(R.id.fragment_date_period_start_cell);
        View endCell = hasViews.internalFindViewById(R.id.fragment_date_period_end_cell);
        if (startCell != null) {
            startCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePeriodFragment_.this.onStartDateClicked();
                }
            });
        }
        if (endCell != null) {
            endCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePeriodFragment_.this.onEndDateClicked();
                }
            });
        }
        // Called last, so afterViews can rely on every view field and click handler being set.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(START_DATE_ARG)) {
                startDate = (java.util.Date) args.getSerializable(START_DATE_ARG);
            }
            if (args.containsKey(END_DATE_ARG)) {
                endDate = (java.util.Date) args.getSerializable(END_DATE_ARG);
            }
        }
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // No containsKey check here: both fields are overwritten, with null for a missing key.
        // onSaveInstanceState always writes both keys, so a restored bundle has them.
        startDate = (java.util.Date) savedInstanceState.getSerializable(START_DATE_ARG);
        endDate = (java.util.Date) savedInstanceState.getSerializable(END_DATE_ARG);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(START_DATE_ARG, startDate);
        outState.putSerializable(END_DATE_ARG, endDate);
    }
}
