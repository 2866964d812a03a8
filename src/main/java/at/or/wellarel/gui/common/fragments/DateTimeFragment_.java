/*
 * Subclass of DateTimeFragment that supplies its layout, binds its four text views and two click
 * containers, and carries the selected date and time through fragment arguments and saved state.
 * onCreate registers this object with a notifier, reads the arguments and then restores saved
 * state, so a saved value overrides a value passed in as an argument. Once the view exists,
 * onViewCreated fires the notifier. That calls onViewChanged, which looks up the views, attaches
 * the click handlers and finally calls afterViews. onDestroyView drops the view references, and
 * the nested builder writes the same keys that injectFragmentArguments_ reads.
 */
package at.or.wellarel.gui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public final class DateTimeFragment_
    extends DateTimeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys; the builder, the argument injection and the saved-state code each repeat
     * these literal strings, so renaming a key means changing every place together.
     */
    public final static String M_SELECTED_DATE_ARG = "mSelectedDate";
    public final static String M_SELECTED_TIME_ARG = "mSelectedTime";
    /**
     * Root view returned by onCreateView; it is null before the view is created and after
     * onDestroyView, and then internalFindViewById returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener on it, and puts
        // the previous notifier back after super.onCreate so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no view exists, so the views bound in
        // onViewChanged would be null in that case.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the superclass view if it produced one and only otherwise inflates
        // fragment_date_time; passing false leaves attaching to the container to the fragment
        // manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_date_time, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference along with the destroyed view hierarchy; the next
        // onViewChanged binds them again.
        contentView_ = null;
        txtDate = null;
        txtDateError = null;
        txtTime = null;
        txtTimeError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Order matters: arguments are injected first and saved state second, so after recreation
        // the saved date and time replace the values given at build time.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public<T extends Object> T getBean(Class<T> beanType) {
        // Unchecked cast; a bean stored under a key of a different type fails only where the
        // caller uses the result.
        return ((T) beans_.get(beanType));
    }

    @Override
    public<T extends Object> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtDate = ((TextView) hasViews.internalFindViewById(R.id.fragment_datetime_date));
        txtDateError = ((TextView) hasViews.internalFindViewById(R.id.fragment_datetime_date_error));
        txtTime = ((TextView) hasViews.internalFindViewById(R.id.fragment_datetime_time));
        txtTimeError = ((TextView) hasViews.internalFindViewById(R.id.fragment_datetime_time_error));
        // The containers are looked up as plain views and serve only as tap targets; a missing
        // container simply gets no click handler.
        View view_date = hasViews.internalFindViewById(R.id.fragment_datetime_date_container);
        View view_time = hasViews.internalFindViewById(R.id.fragment_datetime_time_container);
        if (view_date!= null) {
            view_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DateTimeFragment_.this.onDateClicked();
                }

            }
            );
        }
        if (view_time!= null) {
            view_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DateTimeFragment_.this.onTimeClicked();
                }

            }
            );
        }
        // Runs after every view reference and click handler is in place, so afterViews in the
        // superclass can rely on them.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Each key is read only when present, so a missing argument keeps the field's current
            // value, while a key present with a null value sets the field to null.
            if (args_.containsKey("mSelectedDate")) {
                mSelectedDate = ((LocalDate) args_.getSerializable("mSelectedDate"));
            }
            if (args_.containsKey("mSelectedTime")) {
                mSelectedTime = ((LocalTime) args_.getSerializable("mSelectedTime"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored even when null, so a null selection comes back as null after
        // recreation.
        outState.putSerializable("mSelectedDate", mSelectedDate);
        outState.putSerializable("mSelectedTime", mSelectedTime);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Reads without a containsKey check, so a bundle that lacks a key yields null for that
        // field.
        mSelectedDate = ((LocalDate) savedInstanceState.getSerializable("mSelectedDate"));
        mSelectedTime = ((LocalTime) savedInstanceState.getSerializable("mSelectedTime"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DateTimeFragment_ .FragmentBuilder_, DateTimeFragment>
    {


        @Override
        public DateTimeFragment build() {
            DateTimeFragment_ fragment_ = new DateTimeFragment_();
            // The builder's args bundle becomes the fragment arguments, which
            // injectFragmentArguments_ reads back during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public DateTimeFragment_ .FragmentBuilder_ mSelectedDate(LocalDate mSelectedDate) {
            args.putSerializable("mSelectedDate", mSelectedDate);
            return this;
        }

        public DateTimeFragment_ .FragmentBuilder_ mSelectedTime(LocalTime mSelectedTime) {
            args.putSerializable("mSelectedTime", mSelectedTime);
            return this;
        }

    }

}
