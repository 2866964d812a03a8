/*
 * Shows one pharmacy in detail. afterViews starts a background load that fetches the pharmacy from
 * the REST client and reads its favorite flag from the local database, then passes the result to
 * onLoadSuccess or onLoadError on the UI thread. onLoadSuccess fills the texts, the opening-hours
 * table, the contact rows, the map marker and the route button, and wires the favorite checkbox to
 * add the pharmacy to the database or delete it. After either callback, exactly one of the swipe
 * layout (content) and the fallback text (error message) is visible.
 */
package at.or.wellarel.gui.pharmacies;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.application.ApoAppApplication;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.entities.OpeningHour;
import at.or.wellarel.data.entities.Pharmacy;
import at.or.wellarel.data.entities.Profile;
import at.or.wellarel.data.webservice.service.BsRESTClient;
import at.or.wellarel.gui.base.ProfileAwareFragment;
import at.or.wellarel.gui.common.dialogs.AlertDialog;
import at.or.wellarel.injection.modules.ActivityModule;
import at.or.wellarel.tracking.Tracker;
import at.or.wellarel.util.Log;
import at.or.wellarel.util.PharmacyUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

@EFragment(R.layout.fragment_pharmacy)
public class PharmacyFragment extends ProfileAwareFragment {

    private final static String LOG_TAG = "PharmacyFragment";

    @FragmentArg
    String mPharmacyId = null;

    /**
     * Assigned in afterViews before loadPharmacy reads it, using the application context.
     */
    DatabaseManager mDatabase;

    @Bean
    BsRESTClient mRestClient;

    //region Views
    SupportMapFragment mMapFragment;

    @ViewById(R.id.fragment_pharmacy_swiperefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.fragment_pharmacy_fallback)
    TextView txtFallback;

    @ViewById(R.id.fragment_pharmacy_name)
    TextView txtName;

    @ViewById(R.id.fragment_pharmacy_street)
    TextView txtStreet;

    @ViewById(R.id.fragment_pharmacy_zip_city)
    TextView txtZipCity;

    @ViewById(R.id.fragment_pharmacy_status)
    TextView txtStatus;

    @ViewById(R.id.fragment_pharmacy_openinghours)
    TableLayout tblOpeningHours;

    @ViewById(R.id.fragment_pharmacy_phone)
    TextView txtPhone;

    @ViewById(R.id.fragment_pharmacy_phone_wrapper)
    ViewGroup vgpPhone;

    @ViewById(R.id.fragment_pharmacy_email)
    TextView txtEmail;

    @ViewById(R.id.fragment_pharmacy_email_wrapper)
    ViewGroup vgpEmail;

    @ViewById(R.id.fragment_pharmacy_website)
    TextView txtWebsite;

    @ViewById(R.id.fragment_pharmacy_website_wrapper)
    ViewGroup vgpWebsite;

    @ViewById(R.id.fragment_pharmacy_favorite)
    CheckBox cbxFavorite;

    @ViewById(R.id.fragment_pharmacy_button_route)
    Button btnNavigation;

    /**
     * The three section captions whose text color follows the active profile.
     */
    @ViewsById({
            R.id.fragment_pharmacy_caption_openinghours,
            R.id.fragment_pharmacy_caption_pharmacy,
            R.id.fragment_pharmacy_caption_contact
    })
    List<TextView> mSections;
    //endregion

    @Inject
    protected Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the framework setup, the application's component injects the tracker field; this
        // has to happen before onResume calls tracker.sendScreen.
        super.onCreate(savedInstanceState);

        // DI
        ApoAppApplication.getInstance(this.requireContext()).appComponent
                .activityComponent(new ActivityModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the title.
        setTitle(R.string.pharmacy_detail_title);

        // Track pharmacy view
        tracker.sendScreen(R.string.ga_keyword_pharmacy_detail);
    }

    @Override
    protected void onActiveProfileChanged(Profile newProfile) {
        // Set the section title color for that fragment.
        for (TextView sectionTitle : mSections) {
            // The profile's color value is treated as a color resource id and resolved through
            // ContextCompat; every caption gets the same color.
            sectionTitle.setTextColor(ContextCompat.getColor(getContext(), newProfile.getColor().getColor()));
        }
    }

    @AfterViews
    @Override
    protected void afterViews() {
        super.afterViews();

        // Init database and map
        mDatabase = DatabaseManager.getInstance(this.getContext().getApplicationContext());
        // The map is a child fragment, so it is looked up through the child fragment manager by
        // its id.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_pharmacy_map);

        // Load pharmacy data.
        showWaitingAnimation(true);
        // The database must already be assigned at this point, because the load queries it for the
        // favorite flag.
        loadPharmacy();
    }

    @Background
    void loadPharmacy() {
        try {
            // With no id nothing is fetched, and neither onLoadSuccess nor onLoadError is called.
            if (mPharmacyId != null) {
                // Execute network call
                Pharmacy pharmacy = mRestClient.getPharmacy(mPharmacyId);

                // A pharmacy counts as a favorite when the database returns a record for its id,
                // whatever that record contains.
                boolean isFavourite =
                        mDatabase.queryPharmacyFavorite(mPharmacyId) != null;

                onLoadSuccess(pharmacy, isFavourite);
            }
        } catch (Exception ex) {
            // Any exception from the network step or the database step lands here; it is logged
            // and then shown through onLoadError.
            Log.e(LOG_TAG, "Could not load pharmacy.", ex);
            onLoadError(ex);
        }
    }

    @UiThread
    void showWaitingAnimation(boolean start) {
        // Enabling and refreshing are switched together, so the pull gesture is active only while
        // loading and is off once a result has been shown.
        mSwipeRefreshLayout.setEnabled(start);
        mSwipeRefreshLayout.setRefreshing(start);
    }

    @UiThread
    void onLoadSuccess(final Pharmacy pharmacy, boolean isFavourite) {
        // Bind favorite state
        cbxFavorite.setOnCheckedChangeListener(null); //Clear or you will get wrong binds
        // The old listener was removed just before, so setting the loaded state triggers no
        // database write; only toggles made after the new listener below is attached reach it.
        cbxFavorite.setChecked(isFavourite);
        cbxFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // A check stores the whole pharmacy record and an uncheck deletes it; both run
                // synchronously on the UI thread inside this callback.
                if (checked) {
                    addToFavorites(pharmacy);
                } else {
                    removeFromFavorites(pharmacy);
                }
            }
        });

        // Bind textviews.
        txtName.setText(pharmacy.getName());
        txtStreet.setText(pharmacy.getStreet());
        txtZipCity.setText(pharmacy.getZip() + " " + pharmacy.getCity());

        // Set open state
        Pharmacy.OpenState state = pharmacy.getOpen();
        int statusColor = PharmacyUtil.getStatusColor(state, pharmacy.getOpenChangeTime());
        String statusText = PharmacyUtil.getStatusText(state, pharmacy.getOpenChangeTime(), getContext());
        // For call-standby pharmacies the status gets an extra sentence, giving "<status>. <detail
        // text>".
        if (state == Pharmacy.OpenState.CALL) {
            statusText = String.format("%s. %s", statusText, getString(R.string.pharmacy_callstandby_detail));
        }
        txtStatus.setTextColor(ContextCompat.getColor(getContext(), statusColor));
        txtStatus.setText(statusText);

        btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both coordinates the button does nothing.
                if ((pharmacy.getLat() != null) && (pharmacy.getLon() != null)) {
                    startRoute(pharmacy);
                }
            }
        });

        // Bind pharmacy opening times.
        tblOpeningHours.removeAllViews();
        // Rows were removed just before this check, so a repeated bind does not append duplicates;
        // with no opening-hours list the table stays empty.
        if (pharmacy.getOpeningHours() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (OpeningHour hour : pharmacy.getOpeningHours()) {
                // The row is inflated without attaching it, so it can get explicit layout params
                // and then be added to the table below.
                TableRow dayItem = (TableRow) inflater.inflate(R.layout.cell_openinghour, tblOpeningHours, false);
                dayItem.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                TextView txtDay = dayItem.findViewById(R.id.cell_openinghour_day);
                TextView txtHour = dayItem.findViewById(R.id.cell_openinghour_hours);
                txtDay.setText(hour.getDay());
                txtHour.setText(hour.getOpeningHour());
                // Today's row gets a different text appearance so it stands out from the other
                // days.
                if (hour.isCurrentWeekday()) {
                    TextViewCompat.setTextAppearance(txtDay, R.style.Text_Medium_Medium_Black87);
                    TextViewCompat.setTextAppearance(txtHour, R.style.Text_Medium_Medium_Black87);
                }
                tblOpeningHours.addView(dayItem, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // Bind phone.
        if (!TextUtils.isEmpty(pharmacy.getPhone())) {
            // When a phone number exists, the row opens the dialer with it; otherwise the whole
            // row is hidden.
            txtPhone.setText(pharmacy.getPhone());
            vgpPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only prefills the number in a dialer; it does not place the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + pharmacy.getPhone()));

                    try {
                        // If no app can handle the dial intent, startActivity throws
                        // ActivityNotFoundException and an alert is shown instead.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // There is no dialer installed
                        AlertDialog alert = AlertDialog.newInstance(getString(R.string.emergencycall_alert_title),
                                getString(R.string.emergencycall_alert_msg),
                                getString(R.string.emergencycall_alert_btn),
                                null);

                        alert.show(getActivity().getSupportFragmentManager(), "emergencyCallAlert");
                    }
                }
            });
        } else {
            vgpPhone.setVisibility(View.GONE);
        }

        // Bind email.
        if (!TextUtils.isEmpty(pharmacy.getEmail())) {
            txtEmail.setText(pharmacy.getEmail());
            vgpEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // The bare mailto: URI limits the chooser to mail apps, and the address is
                    // passed through EXTRA_EMAIL as a one-element array.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{pharmacy.getEmail()});
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.common_email)));
                }
            });
        } else {
            vgpEmail.setVisibility(View.GONE);
        }

        // Bind website.
        if (!TextUtils.isEmpty(pharmacy.getUrl())) {
            txtWebsite.setText(pharmacy.getUrl());
            vgpWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = pharmacy.getUrl();

                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        } else {
            vgpWebsite.setVisibility(View.GONE);
        }

        // Bind map.
        if ((pharmacy.getLat() != null) && (pharmacy.getLon() != null)) {
            final LatLng pharmacyPos = new LatLng(pharmacy.getLat().floatValue(), pharmacy.getLon().floatValue());
            // The marker bitmap is built now, on the UI thread, and captured by the callback,
            // which runs only once the map is ready.
            final Bitmap bmpMarker = PharmacyUtil.mapMarkerForOpenState(pharmacy.getOpen(), pharmacy.getOpenChangeTime(), getContext());

            mMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(pharmacyPos)
                            .icon(BitmapDescriptorFactory.fromBitmap(bmpMarker)));
                    // Centers the camera on the pharmacy at zoom level 15, without animation.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pharmacyPos, 15));
                }
            });
        }

        // Visible content
        showWaitingAnimation(false);
        // Content and fallback visibility are set the opposite way from onLoadError, so only one
        // of them shows.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        txtFallback.setVisibility(View.GONE);
    }

    @UiThread
    void onLoadError(Exception ex) {
        // The parsed error info supplies the fallback message; ErrorHandler also shows a snackbar
        // for the same exception below.
        ErrorHandler.ErrorInfo info = ErrorHandler.parseException(ex, getContext());
        txtFallback.setText(info.getMessage());

        // Visible content
        showWaitingAnimation(false);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        txtFallback.setVisibility(View.VISIBLE);

        // Show additional information.
        ErrorHandler.showSnackbar(ex, this);
    }

    //region Pharmacy Actions
    private void addToFavorites(final Pharmacy pharmacy) {
        try {
            // Creates or updates the stored record. A SQLException is logged and reported in a
            // snackbar, and the checkbox keeps its new state.
            mDatabase.createOrUpdatePharmacy(pharmacy);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, "Could not add pharmacy to favorites.", ex);
            ErrorHandler.showSnackbar(ex, this);
        }
    }

    private void removeFromFavorites(final Pharmacy pharmacy) {
        try {
            // Deletes the stored record; a failure is reported the same way as in addToFavorites.
            mDatabase.deletePharmacy(pharmacy);
        } catch (SQLException ex) {
            Log.e(LOG_TAG, "Could not remove pharmacy from favorites.");
            ErrorHandler.showSnackbar(ex, this);
        }
    }

    private void startRoute(final Pharmacy pharmacy) {
        // %s formats each coordinate with its toString, so lat 1.5 and lon 2.25 give
        // daddr=1.5,2.25; the resulting URI is opened with ACTION_VIEW by whichever app handles
        // it.
        String destination = String.format("http://maps.google.com/maps?daddr=%s,%s", pharmacy.getLat(), pharmacy.getLon());
        Uri gmmIntentUri = Uri.parse(destination);
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(intent);
    }
    //endregion
}
