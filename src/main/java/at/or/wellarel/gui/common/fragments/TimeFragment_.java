/*
 * Extends TimeFragment to hook it into the AndroidAnnotations view notifier. onCreate registers
 * this fragment as listener on its own notifier, onCreateView inflates the time layout when the
 * parent returns no view, and onViewCreated fires onViewChanged. That method looks up the time,
 * error and title labels, makes taps on the time container call onTimeClicked, and then calls
 * initUI. The builder passes on whatever arguments it holds; no arguments or saved state are read
 * here.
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

public final class TimeFragment_ extends TimeFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while init_ registers it; the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null outside the period between onCreateView and onDestroyView, so onViewChanged
        // checks the container for null.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (null == contentView_) {
            contentView_ = inflater.inflate(R.layout.fragment_time, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Label references are cleared with the view so a fragment on the back stack does not keep
        // the destroyed hierarchy.
        txtTime = null;
        txtTimeError = null;
        txtHeader = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TimeFragment> {

        @Override
        public TimeFragment build() {
            TimeFragment_ fragment_ = new TimeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> classz) {
        return (T) beans_.get(classz);
    }

    @Override
    public <T> void putBean(Class<T> classz, T bean) {
        beans_.put(classz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        txtTime = (TextView) hasViews.internalFindViewById(R.id.fragment_time);
        txtTimeError = (TextView) hasViews.internalFindViewById(R.id.fragment_time_error);
        txtHeader = (TextView) hasViews.internalFindViewById(R.id.fragment_time_title);
        View timeContainer = hasViews.internalFindViewById(R.id.fragment_time_container);
        if (timeContainer != null) {
            timeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimeFragment_.this.onTimeClicked();
                }
            });
        }
        // Called last, so initUI sees all three labels and the click handler already in place.
        initUI();
    }
}
