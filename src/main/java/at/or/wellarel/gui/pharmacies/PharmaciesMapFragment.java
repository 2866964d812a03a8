/*
 * Shows pharmacies as clustered markers on a Google map and moves the camera to the device
 * location when one is known. Once the views are bound, afterViews finds the map child fragment,
 * and initMap waits for the map. It then loads the pharmacy list into a VisibleClusterManager,
 * routes camera moves and marker taps to it, and starts a LocationManager. Location results pass
 * through setLatLng, which stores the coordinates in the DataAccessHandler and moves the camera
 * only on the first result or after the refresh action. A failed load swaps the map container for
 * a fallback panel with a retry button, and permission results decide whether location is
 * requested again or treated as absent.
 */
package at.or.wellarel.gui.pharmacies;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.or.wellarel.R;
import at.or.wellarel.business.ErrorHandler;
import at.or.wellarel.data.DataAccessHandler;
import at.or.wellarel.data.entities.MapPharmacy;
import at.or.wellarel.gui.base.BaseFragment;
import at.or.wellarel.gui.pharmacies.clustering.PharmacyMapRenderer;
import at.or.wellarel.gui.pharmacies.clustering.VisibleClusterManager;
import at.or.wellarel.location.LocationManager;
import at.or.wellarel.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.clustering.ClusterManager;

import java.util.List;

public class PharmaciesMapFragment extends BaseFragment {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final String LOG_TAG = "PharmaciesMapFragment";
    private CameraPosition mCameraPosition;

    /**
     * Null until initLocationManager runs, so the lifecycle methods check it before connecting or
     * disconnecting.
     */
    private LocationManager mLocationManager;

    private GoogleMap mMap;
    /**
     * Becomes true once a zoom animation is issued; while it is false, the next location result
     * moves the camera.
     */
    private boolean mInitialMapZoomDone = false;
    DataAccessHandler mDataAccessHandler;
    /**
     * Set by the refresh action so that the next location result zooms even after the initial
     * zoom; setLatLng or a denied permission clears it.
     */
    private boolean forcedLocationUpdate = false;
    private Snackbar mSnackbar;
    private VisibleClusterManager<MapPharmacy> mClusterManager;

    /**
     * Assigned from the inflated layout by view lookup, except mSupportMapFragment, which
     * afterViews takes from the child fragment manager. The widgets are null before binding and
     * after the view is destroyed, which is why several methods check them.
     */
    CoordinatorLayout mRoot;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ViewGroup vgpFallback;
    TextView txtFallback;
    Button btnFallback;
    SupportMapFragment mSupportMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called, which adds the localisation item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_pharmacy, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects only if a manager exists. The first manager is created in the map-ready
        // callback, so an early start skips this step.
        if (mLocationManager != null) {
            mLocationManager.connect();
        }
    }

    @Override
    public void onStop() {
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }

        super.onDestroy();
    }

    void onRefreshButtonClicked() {

        // Set before refresh so the resulting fix recenters the camera even after the initial
        // zoom. The manager is created on demand if the map callback has not run yet.
        forcedLocationUpdate = true;

        if (mLocationManager == null) {
            initLocationManager();
        }
        mLocationManager.refresh();

    }

    void afterViews() {
        // The layout must contain this child fragment, because initMap uses it without a null
        // check.
        mSupportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map_supportmapfragment);

        initMap();
    }


    private void initMap() {

        // Everything below needs the map object, so it is set up only inside the ready callback.
        mSupportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull GoogleMap googleMap) {
                mMap = googleMap;
                if (mMap != null) {
                    // Loading starts once the map exists; the results reach the map through
                    // addItemsToMapManager.
                    loadPharmacies();

                    mClusterManager = new VisibleClusterManager<>(getActivity(), mMap);
                    mClusterManager.setRenderer(new PharmacyMapRenderer(requireContext(), mMap, mClusterManager));

                    // Tapping a single pharmacy opens its detail activity by id. Returning true
                    // consumes the tap, so the map's default marker handling does not run.
                    mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapPharmacy>() {
                        @Override
                        public boolean onClusterItemClick(MapPharmacy mapPharmacy) {
                            PharmacyActivity_.intent(PharmaciesMapFragment.this.getActivity()).mPharmacyId(mapPharmacy.getId()).start();
                            return true;
                        }
                    });

                    // The built-in my-location button is hidden; the localisation menu item
                    // recenters the map instead.
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);

                    // Camera moves and marker taps are both forwarded to the cluster manager,
                    // which acts as the listener for each.
                    mMap.setOnCameraMoveListener(mClusterManager);
                    mMap.setOnMarkerClickListener(mClusterManager);

                    updateMyLocationEnabled();
                    mMap.setTrafficEnabled(false);

                    // Creates a fresh manager and asks for a fix at once; the result arrives
                    // through gpsFound or noGpsFound.
                    initLocationManager();
                    if (mLocationManager != null){
                        mLocationManager.refresh();
                    }
                }
            }
        });
    }

    private void initLocationManager() {
        // Maps location events onto the fragment. A missing permission shows the default view and
        // asks the user, no fix clears the stored coordinates, and a fix stores them.
        mLocationManager = new LocationManager(getActivity()) {
            @Override
            public void onPermissionMissing(String[] permissions) {
                // The default view is shown first so the camera is already positioned while the
                // user answers the permission request.
                PharmaciesMapFragment.this.zoomToAustria();
                PharmaciesMapFragment.this.requestPermissions(permissions, REQUEST_LOCATION_PERMISSION);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void noGpsFound() {
                PharmaciesMapFragment.this.setLatLng(null, null);
            }

            @SuppressLint("MissingPermission")
            @Override
            public void gpsFound(final Location loc) {
                PharmaciesMapFragment.this.setLatLng(loc.getLatitude(), loc.getLongitude());
            }
        };
    }

    private void updateMyLocationEnabled() {
        // The my-location layer is enabled only when both fine and coarse location are granted; if
        // either is missing, it is disabled.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (mMap != null) {
                mMap.setMyLocationEnabled(false);
            }
        } else {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
        }
    }

    /**
     * Null arguments clear the stored position. For example, once the initial zoom is done and no
     * refresh is pending, a new fix updates the stored coordinates without moving the map.
     */
    private void setLatLng(Double latitude, Double longitude) {
        mDataAccessHandler.setLatitude(latitude);
        mDataAccessHandler.setLongitude(longitude);
        if (forcedLocationUpdate || !mInitialMapZoomDone) {
            if (mDataAccessHandler.getLatitude() != null && mDataAccessHandler.getLongitude() != null) {
                zoomToUser();
            } else {
                zoomToAustria();
            }
        }

        // Cleared after every result, so each refresh action forces at most one zoom.
        forcedLocationUpdate = false;
    }




    /**
     * The refresh layout is enabled only while the spinner shows, so pulling to refresh does
     * nothing when idle.
     */
    void showWaitingAnimation(boolean show) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(show);
            mSwipeRefreshLayout.setRefreshing(show);
        }
    }


    void loadPharmacies() {

        showWaitingAnimation(true);

        try {
            // The list is fetched synchronously. The finally block hides the spinner after both
            // success and failure.
            List<MapPharmacy> items = mDataAccessHandler.getMapPharmacies();

            addItemsToMapManager(items);
            onLoadSuccess();

        } catch (Exception ex) {
            Log.e(LOG_TAG, "Could not load map pharmacies.", ex);

            onLoadError(ex);
        } finally {

            showWaitingAnimation(false);
        }
    }

    void onLoadError(Exception ex) {

        // Returns early when the view is gone, since the fallback widgets are null then.
        if (vgpFallback == null) {
            return;
        }
        vgpFallback.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);

        ErrorHandler.ErrorInfo errorInfo = ErrorHandler.parseException(ex, getContext());
        txtFallback.setText(errorInfo.getMessage());

        // The retry button reruns the whole load; the listener is replaced on every error.
        btnFallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPharmacies();
            }
        });

        // A snackbar is shown in addition to the fallback panel text.
        ErrorHandler.showSnackbar(ex, this);
    }

    void onLoadSuccess() {
        if (vgpFallback != null) {
            vgpFallback.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }

    }


    void addItemsToMapManager(List<MapPharmacy> items) {
        // Clearing first makes a reload replace the markers instead of duplicating them; cluster()
        // then re-renders.
        mClusterManager.clearItems();
        mClusterManager.addItems(items);
        mClusterManager.cluster();
    }

    private void zoomToAustria() {
        if (!isAdded() || mMap == null) {
            return;
        }
        // The flag is set even for this default view, so later fixes move the camera only when
        // forced or after a permission grant resets it.
        mInitialMapZoomDone = true;

        // A fixed center at zoom 6.8, far wider than the zoom of 16 used for the user's position.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(47.0667, 13.1167), 6.8f));
    }

    private void zoomToUser() {
        if (!isAdded() || mMap == null) {
            return;
        }

        // The stored coordinates are read again; if either is null, the default view is used
        // instead.
        if (mDataAccessHandler.getLatitude() != null && mDataAccessHandler.getLongitude() != null) {
            mInitialMapZoomDone = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mDataAccessHandler.getLatitude(), mDataAccessHandler.getLongitude()), 16f));
        } else {
            zoomToAustria();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            updateMyLocationEnabled();
            // Continues only when every requested permission has a result. An empty or mismatched
            // result, as when the request is cancelled, is treated as no location.
            if (permissions.length > 0 && permissions.length == grantResults.length) {
                for (int grantResult : grantResults) {
                    // One denial is enough: a pending refresh is cancelled with a message,
                    // noGpsFound clears the stored coordinates through setLatLng, and the method
                    // returns.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        if (forcedLocationUpdate) {
                            forcedLocationUpdate = false;
                            if (getView() != null) {
                                Snackbar.make(getView(), R.string.alert_aposearch_gps_not_authorized_msg, Snackbar.LENGTH_LONG).show();
                            }
                        }
                        if (mLocationManager != null) {
                            mLocationManager.noGpsFound();
                        }
                        return;
                    }
                }

                if (mLocationManager != null) {
                    // Reset so that the fix obtained with the new permission recenters the map.
                    mInitialMapZoomDone = false;
                    mLocationManager.refresh();
                }
            } else {
                if (mLocationManager != null) {
                    mLocationManager.noGpsFound();
                }
            }
        }
    }
}
