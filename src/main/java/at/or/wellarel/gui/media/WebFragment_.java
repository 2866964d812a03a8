/*
 * Subclass of WebFragment that copies its fields from the arguments bundle and calls afterViews
 * once the view exists. onCreate installs this fragment's own notifier for a moment, copies the
 * arguments into fields and registers itself, then restores the previous notifier. onViewCreated
 * notifies that notifier, which leads through onViewChanged to afterViews. FragmentBuilder_ writes
 * the same argument keys that injectFragmentArguments_ reads. The class also sends the share menu
 * item to onShareClicked and keeps a bean map for each fragment.
 */
package at.or.wellarel.gui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public final class WebFragment_
        extends WebFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The builder writes these keys and injectFragmentArguments_ reads them. A key that differs
     * between the two sides leaves that field at its default.
     */
    public static final String M_SHARE_ENABLED_ARG = "mShareEnabled";
    public static final String M_TITLE_ARG = "mTitle";
    public static final String M_TRACKING_KEY_ARG = "mTrackingKey";
    public static final String M_URL_ARG = "mUrl";
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public WebFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_ so the listener registration lands on this fragment's
        // notifier. Arguments are injected before super.onCreate, so WebFragment's own onCreate
        // already sees the fields filled in.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups return null
        // instead of searching a missing or destroyed view.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference so that internalFindViewById stops reaching into the destroyed
        // view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class that was never passed to putBean.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys that are present override fields. A missing key keeps whatever value the field
        // already had; for example, a fragment built without mShareEnabled keeps WebFragment's own
        // default.
        if (args != null) {
            if (args.containsKey(M_SHARE_ENABLED_ARG)) {
                mShareEnabled = args.getBoolean(M_SHARE_ENABLED_ARG);
            }
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_TRACKING_KEY_ARG)) {
                mTrackingKey = args.getString(M_TRACKING_KEY_ARG);
            }
            if (args.containsKey(M_TITLE_ARG)) {
                mTitle = args.getString(M_TITLE_ARG);
            }
            if (args.containsKey(M_URL_ARG)) {
                mUrl = args.getString(M_URL_ARG);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is consumed here and returns true; every other item goes to the
        // superclass.
        if (item.getItemId() == R.id.menu_share) {
            onShareClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void showWaitingAnimation(boolean visible) {
        // avoidNPE
        if (getActivity() == null) return;

        super.showWaitingAnimation(visible);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WebFragment> {

        @Override
        public WebFragment build() {
            // The builder's collected bundle becomes the fragment's arguments. Fragment arguments
            // survive recreation by the system, so onCreate can read them again after a restart.
            WebFragment_ fragment_ = new WebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mUrl(String mUrl) {
            args.putString(M_URL_ARG, mUrl);
            return this;
        }

        public FragmentBuilder_ mTitle(String mTitle) {
            args.putString(M_TITLE_ARG, mTitle);
            return this;
        }

        public FragmentBuilder_ mShareEnabled(boolean mShareEnabled) {
            args.putBoolean(M_SHARE_ENABLED_ARG, mShareEnabled);
            return this;
        }

        public FragmentBuilder_ mTrackingKey(String mTrackingKey) {
            args.putString(M_TRACKING_KEY_ARG, mTrackingKey);
            return this;
        }
    }

}
