/*
 * Wraps PersonalHealthFragment so its arguments are injected and its section headers are collected
 * once the view exists. onCreate temporarily installs this fragment's OnViewChangedNotifier so
 * init_ can register the fragment as a listener and copy the argument bundle into the parent's
 * fields. The parent supplies the root view, kept in contentView_ for lookups. onViewCreated fires
 * the notifier. The resulting onViewChanged builds the sections list from three TextViews before
 * calling afterViews. The nested builder creates instances with overrideProfileId and
 * mAutoTrackingEnabled stored as arguments.
 */
package at.or.wellarel.gui.health.personaldata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.or.wellarel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalHealthFragment_
    extends PersonalHealthFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys must match between the builder setters and injectFragmentArguments_, otherwise the
     * value never reaches the field.
     */
    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_AUTO_TRACKING_ENABLED_ARG = "mAutoTrackingEnabled";
    /**
     * Parent's root view; null outside the onCreateView–onDestroyView window, which makes
     * internalFindViewById return null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean store; putBean for an existing class overwrites the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the listener registration in init_ go to this fragment's notifier; the previous
        // one is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injecting before super.onCreate means the parent's onCreate already sees argument
        // values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a fallback inflation, a null view from the parent leaves all section lookups
        // null and the sections list empty.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference so lookups after destruction return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills sections and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PersonalHealthFragment_.FragmentBuilder_ builder() {
        return new PersonalHealthFragment_.FragmentBuilder_();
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
        // Order is always personal, insurance, health, skipping any view not found. The list holds
        // zero to three entries; if the insurance header is missing it is [personal, health], so
        // positions shift.
        ArrayList<TextView> sectionsTemp = new ArrayList<TextView>();
        TextView sectionPersonal = ((TextView) hasViews.internalFindViewById(R.id.personal_health_section_personal));
        TextView sectionInsurance = ((TextView) hasViews.internalFindViewById(R.id.personal_health_section_insurance));
        TextView sectionHealth = ((TextView) hasViews.internalFindViewById(R.id.personal_health_section_health));
        if (sectionPersonal != null) {
            sectionsTemp.add(sectionPersonal);
        }
        if (sectionInsurance != null) {
            sectionsTemp.add(sectionInsurance);
        }
        if (sectionHealth != null) {
            sectionsTemp.add(sectionHealth);
        }
        // Replaces the parent's list on every view creation, before afterViews reads it.
        sections = sectionsTemp;
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Absent bundle or key keeps the parent's default for that field.
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_AUTO_TRACKING_ENABLED_ARG)) {
                mAutoTrackingEnabled = args.getBoolean(M_AUTO_TRACKING_ENABLED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PersonalHealthFragment>
    {

        @Override
        public PersonalHealthFragment build() {
            PersonalHealthFragment_ fragment_ = new PersonalHealthFragment_();
            // Stores the accumulated bundle so injectFragmentArguments_ can read it back during
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PersonalHealthFragment_.FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public PersonalHealthFragment_.FragmentBuilder_ mAutoTrackingEnabled(boolean mAutoTrackingEnabled) {
            args.putBoolean(M_AUTO_TRACKING_ENABLED_ARG, mAutoTrackingEnabled);
            return this;
        }

    }

}
