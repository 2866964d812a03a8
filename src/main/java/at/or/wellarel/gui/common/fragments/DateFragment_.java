/*
 * Subclass that binds DateFragment's views and click handler and saves and restores its
 * instance-state fields. onCreate registers the fragment with its own view notifier and restores
 * saved values before the parent's onCreate runs. Once the view exists, onViewCreated fires the
 * notifier, which calls onViewChanged to look up the views, hook the container click to
 * onDateClicked and run afterViews. onDestroyView drops every view reference, so nothing points at
 * a destroyed layout. Instances come from builder(), which attaches the argument bundle.
 */
package at.or.wellarel.gui.common.fragments;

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
import org.joda.time.LocalDate;

public final class DateFragment_ extends DateFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static and swapped in only for the length of init_, so the registration
        // goes to this fragment's own notifier. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates fragment_date itself when the parent supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_date, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // DateFragment.updateDate checks txtDate for null, so a call between views does no harm.
        txtTitle = null;
        txtDate = null;
        txtError = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the fields are restored before any parent code reads
        // them.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DateFragment_.FragmentBuilder_ builder() {
        return new DateFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "TypeParameterUnusedInFormals",
        "unchecked"
    })
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Beans are keyed by class, and an unknown class yields null.
        return ((T)(beans_.get(clazz)));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTitle = hasViews.internalFindViewById(R.id.fragment_date_title);
        txtDate = hasViews.internalFindViewById(R.id.fragment_date_value);
        txtError = hasViews.internalFindViewById(R.id.fragment_date_error);
        View view_fragment_date_container = hasViews.internalFindViewById(R.id.fragment_date_container);
        if (view_fragment_date_container!= null) {
            view_fragment_date_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DateFragment_.this.onDateClicked();
                }

            }
            );
        }
        // afterViews runs only after every view field is set, so updateDate can write the date.
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the field names and must stay identical to the ones read in
        // restoreSavedInstanceState_.
        outState.putSerializable("mSelectedDate", mSelectedDate);
        outState.putSerializable("mMin", mMin);
        outState.putString("mMinError", mMinError);
        outState.putSerializable("mMax", mMax);
        outState.putString("mMaxError", mMaxError);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A first creation has no bundle, so the fields keep any values set before onCreate.
        if (savedInstanceState == null) {
            return ;
        }
        mSelectedDate = ((LocalDate) savedInstanceState.getSerializable("mSelectedDate"));
        mMin = ((LocalDate) savedInstanceState.getSerializable("mMin"));
        mMinError = savedInstanceState.getString("mMinError");
        mMax = ((LocalDate) savedInstanceState.getSerializable("mMax"));
        mMaxError = savedInstanceState.getString("mMaxError");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<DateFragment_.FragmentBuilder_, DateFragment>
    {


        @Override
        public DateFragment build() {
            // Builds this subclass so that the bindings above are active, then attaches the
            // collected arguments.
            DateFragment_ fragment_ = new DateFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
