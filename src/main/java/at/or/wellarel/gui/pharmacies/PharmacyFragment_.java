/*
 * Adds view binding, argument reading, REST client setup and thread switching to PharmacyFragment.
 * In onCreate a private notifier is installed for a moment so the fragment registers itself as its
 * view listener, then the arguments and mRestClient are set before the superclass onCreate runs.
 * After the view exists, onViewCreated fires onViewChanged, which looks up every view field and
 * the section headers and then calls afterViews. loadPharmacy runs the superclass load on a
 * background thread, and onLoadSuccess and onLoadError hand their results back on the UI thread.
 * The nested builder packs the pharmacy and profile ids into the arguments bundle.
 */
package at.or.wellarel.gui.pharmacies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.webservice.service.BsRESTClient_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PharmacyFragment_
        extends PharmacyFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String OVERRIDE_PROFILE_ID_ARG = "overrideProfileId";
    public static final String M_PHARMACY_ID_ARG = "mPharmacyId";
    /**
     * Holds listeners registered during onCreate; notified once per created view in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bean instances keyed by class for the BeanHolder contract; empty until putBean is called.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current so the register call in init_
        // lands on it; the previous notifier is put back afterwards so other components keep their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so arguments and mRestClient are already in place when the
        // superclass creation logic executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so lookups made then return
        // null instead of throwing.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; fragment_pharmacy is inflated only when it
        // returns null, with attachToRoot false because the fragment manager attaches the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pharmacy, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every view reference after the view is destroyed keeps dead views from being
        // used or retained; onViewChanged fills them again for the next view.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        txtFallback = null;
        cbxFavorite = null;
        txtName = null;
        txtStreet = null;
        txtZipCity = null;
        txtStatus = null;
        btnNavigation = null;
        tblOpeningHours = null;
        vgpPhone = null;
        txtPhone = null;
        vgpEmail = null;
        txtEmail = null;
        vgpWebsite = null;
        txtWebsite = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mRestClient = BsRESTClient_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow the point where contentView_ is set, because onViewChanged resolves every
        // field through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; a class that was never put returns null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup is null when the id is absent from the current layout.
        mSwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.fragment_pharmacy_swiperefreshlayout);
        txtFallback = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_fallback);
        cbxFavorite = (CheckBox) hasViews.internalFindViewById(R.id.fragment_pharmacy_favorite);
        txtName = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_name);
        txtStreet = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_street);
        txtZipCity = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_zip_city);
        txtStatus = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_status);
        btnNavigation = (Button) hasViews.internalFindViewById(R.id.fragment_pharmacy_button_navigation);
        tblOpeningHours = (TableLayout) hasViews.internalFindViewById(R.id.fragment_pharmacy_opening_hours);
        vgpPhone = (ViewGroup) hasViews.internalFindViewById(R.id.fragment_pharmacy_phone_container);
        txtPhone = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_phone);
        vgpEmail = (ViewGroup) hasViews.internalFindViewById(R.id.fragment_pharmacy_email_container);
        txtEmail = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_email);
        vgpWebsite = (ViewGroup) hasViews.internalFindViewById(R.id.fragment_pharmacy_web_container);
        txtWebsite = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_web);
        // Only headers that exist are collected, so mSections holds zero, one or two entries.
        ArrayList<TextView> sections = new ArrayList<TextView>();
        TextView openingHoursSection = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_section_opening_hours);
        TextView contactInformationSection = (TextView) hasViews.internalFindViewById(R.id.fragment_pharmacy_section_contact_information);
        if (openingHoursSection != null) {
            sections.add(openingHoursSection);
        }
        if (contactInformationSection != null) {
            sections.add(contactInformationSection);
        }
        this.mSections = sections;
        // Called last so afterViews sees every field bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // A missing bundle or missing key leaves the field at its existing value; the profile id
        // is read with getInt.
        if (args != null) {
            if (args.containsKey(OVERRIDE_PROFILE_ID_ARG)) {
                overrideProfileId = args.getInt(OVERRIDE_PROFILE_ID_ARG);
            }
            if (args.containsKey(M_PHARMACY_ID_ARG)) {
                mPharmacyId = args.getString(M_PHARMACY_ID_ARG);
            }
        }
    }

    @Override
    void onLoadSuccess(final Pharmacy pharmacy, final boolean isFavorite) {
        // Posted to the UI thread with no delay; the getActivity check drops the result if the
        // fragment was detached while loading.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PharmacyFragment_.super.onLoadSuccess(pharmacy, isFavorite);
                }
            }
        }, 0);
    }

    @Override
    void onLoadError(final Exception ex) {
        // Same UI-thread hand-off and detach guard as onLoadSuccess, so errors never reach a
        // fragment without an activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    PharmacyFragment_.super.onLoadError(ex);
                }
            }
        }, 0);
    }

    @Override
    void loadPharmacy() {
        // The superclass load runs off the UI thread, and any Throwable it throws is forwarded to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PharmacyFragment_.super.loadPharmacy();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Usage example: builder().mPharmacyId("42").overrideProfileId(3).build() yields a fragment
     * whose arguments hold both keys.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PharmacyFragment> {

        @Override
        public PharmacyFragment build() {
            // Builds this subclass rather than PharmacyFragment so the wiring above applies.
            PharmacyFragment_ fragment_ = new PharmacyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ overrideProfileId(int overrideProfileId) {
            args.putInt(OVERRIDE_PROFILE_ID_ARG, overrideProfileId);
            return this;
        }

        public FragmentBuilder_ mPharmacyId(String mPharmacyId) {
            args.putString(M_PHARMACY_ID_ARG, mPharmacyId);
            return this;
        }

    }

}
