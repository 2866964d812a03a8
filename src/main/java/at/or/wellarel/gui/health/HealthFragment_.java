/*
 * Makes HealthFragment take overrideProfileId from its arguments, inflate fragment_health when the
 * base supplies no view, and bind mTabs and mViewPager before afterViews. onCreate registers the
 * fragment on its own notifier and reads the arguments before the base onCreate. onViewCreated
 * fires that notifier, so binding and afterViews happen once per created view. onDestroyView drops
 * the view and both bound fields.
 */
package at.or.wellarel.gui.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import at.or.wellarel.R;
import at.or.wellarel.gui.common.widgets.ApoBottomNavigationView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthFragment_
    extends HealthFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; getBean returns null if nothing was put for that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making our notifier current lets init_ register this fragment on it; the previous
        // notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base view takes priority; only a null result leads to inflating fragment_health,
        // unattached because the framework adds the returned root itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_health, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the bound views keeps the fragment from holding a destroyed hierarchy;
        // onViewChanged binds them again for the next view.
        mTabs = null;
        mViewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base call, so the view is complete when the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HealthFragment_.FragmentBuilder_ builder() {
        return new HealthFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are bound before afterViews so it can use them; an id missing from the
        // layout leaves its field null.
        mTabs = ((ApoBottomNavigationView) hasViews.internalFindViewById(R.id.health_tabs));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.health_viewpager));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                // Set only when the key is present; otherwise the default stays, and a non-int
                // value reads as 0.
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HealthFragment>
    {

        @Override
        public HealthFragment build() {
            HealthFragment_ fragment_ = new HealthFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public HealthFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            // Calling this again replaces the earlier value.
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
