/*
 * Copies the overrideProfileId argument into ProfilesFragment at onCreate and keeps a content view
 * whose lifetime limits every view lookup. When the superclass returns no view,
 * fragment_recycler_view_gray is inflated. onViewCreated then fires this fragment's notifier, and
 * onViewChanged binds mRecyclerView before calling afterViews. onDestroyView drops the content
 * view and the list reference together.
 */
package at.or.wellarel.gui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.or.wellarel.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the profile list, binds its RecyclerView into ProfilesFragment and runs afterViews.
 */
public final class ProfilesFragment_
    extends ProfilesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Written by the builder and read back by injectFragmentArguments_ under the same key.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, so this fragment's notifier is made
        // current around it and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, which keeps view lookups inside
        // the view's lifetime.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if super.onCreateView gave no view; the container is passed for layout
            // parameters without attaching.
            contentView_ = inflater.inflate(R.layout.fragment_recycler_view_gray, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the list reference along with its hierarchy; the next onViewChanged finds it
        // again in the new view.
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The argument is copied before super.onCreate, so the superclass sees the override from
        // the start.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the superclass has seen the view, so the list lookup runs against a
        // view that exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the inflated layout lacks a view with this id; afterViews runs either way.
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // A bundle without the key, or no bundle at all, leaves overrideProfileId
                // unchanged.
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ProfilesFragment> {

        @Override
        public ProfilesFragment build() {
            ProfilesFragment_ fragment_ = new ProfilesFragment_();
            // Returns the subclass, so the argument copy and view binding above apply to every
            // fragment built here.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
