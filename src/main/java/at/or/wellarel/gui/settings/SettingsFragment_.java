/*
 * Subclasses SettingsFragment and ties it into the fragment lifecycle. onCreate registers this
 * object on its own view-change notifier, reads the optional profile-id argument and obtains the
 * data access handler, all before the base onCreate runs. onCreateView keeps the root that the
 * base class returns, and onViewCreated fires the notifier. onViewChanged then looks up the
 * switches, labels and clickable rows, attaches click handlers and calls afterViews. onDestroyView
 * drops every view reference, and the nested builder creates instances with their arguments bundle
 * already set.
 */
package at.or.wellarel.gui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import at.or.wellarel.R;
import at.or.wellarel.data.DataAccessHandler_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
    extends at.or.wellarel.gui.settings.SettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by the builder and read by injectFragmentArguments_; both sides must use
     * this same key or the override never arrives.
     */
    public final static String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";

    /**
     * Root returned by the base onCreateView; null before that call and after onDestroyView, which
     * makes internalFindViewById return null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; it holds the listener registered in init_ and is triggered
     * from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans kept per class by putBean and read back by getBean; asking for a class never put
     * yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ lands on it, then
        // restores the previous notifier afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the arguments and the data handler are already in place
        // when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // and onViewChanged would assign nulls.
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound views lets a destroyed view hierarchy be collected while
        // the fragment instance itself lives on; onViewChanged fills them again when the next view
        // is created.
        contentView_ = null;
        cbxMedication = null;
        cbxVaccinations = null;
        cbxNews = null;
        txtAppVersion = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDataAccessHandler = DataAccessHandler_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, when contentView_ is already set, so the lookups in
        // onViewChanged can find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type; an id missing from the layout leaves the field
        // null.
        cbxMedication = ((SwitchCompat) hasViews.internalFindViewById(R.id.fragment_settings_notifications_medication_switch));
        cbxVaccinations = ((SwitchCompat) hasViews.internalFindViewById(R.id.fragment_settings_notifications_vaccinations_switch));
        cbxNews = ((SwitchCompat) hasViews.internalFindViewById(R.id.fragment_settings_notifications_news_switch));
        txtAppVersion = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_privacy_app_version_value));
        TextView sectionNotifications;
        TextView sectionPrivacy;
        TextView sectionInformation;
        View rowPrivacyClearData;
        View rowPrivacyImprint;
        View rowPrivacyAppVersion;
        // Collects only the section headers present in the layout, in the fixed order
        // notifications, privacy, information; with none found the list is empty rather than null.
        ArrayList<TextView> sectionListTemp = new ArrayList<>();
        sectionNotifications = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_section_notifications));
        sectionPrivacy = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_section_privacy));
        sectionInformation = ((TextView) hasViews.internalFindViewById(R.id.fragment_settings_section_information));
        rowPrivacyClearData = hasViews.internalFindViewById(R.id.fragment_settings_privacy_clear_data);
        rowPrivacyImprint = hasViews.internalFindViewById(R.id.fragment_settings_privacy_imprint);
        rowPrivacyAppVersion = hasViews.internalFindViewById(R.id.fragment_settings_privacy_app_version);
        if (sectionNotifications != null) {
            sectionListTemp.add(sectionNotifications);
        }
        if (sectionPrivacy != null) {
            sectionListTemp.add(sectionPrivacy);
        }
        if (sectionInformation != null) {
            sectionListTemp.add(sectionInformation);
        }
        // Click handlers are attached only to rows that exist, and each one delegates to the
        // matching method on the base class.
        if (rowPrivacyClearData!= null) {
            rowPrivacyClearData.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onClearDataClicked();
                }
            }
            );
        }
        if (rowPrivacyImprint!= null) {
            rowPrivacyImprint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onImprintClicked();
                }
            }
            );
        }
        if (rowPrivacyAppVersion!= null) {
            rowPrivacyAppVersion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onAppVersionClicked();
                }
            }
            );
        }
        // Sections are assigned before afterViews so that method sees the full list along with the
        // bound fields.
        sections = sectionListTemp;
        afterViews();
    }

    /**
     * Copies the override profile id only when the key is present; with no arguments or no key the
     * field keeps its current value.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
        }
    }

    /**
     * Collects arguments in the inherited args bundle; build creates this subclass, attaches the
     * bundle and returns it typed as the base class. Example:
     * builder().overrideProfileId(3).build() yields a fragment whose onCreate sets
     * overrideProfileId to 3.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            // Stores the id under the shared key; calling this twice keeps only the last value.
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

    }

}
