/*
 * Wraps a Google Play services location client and turns its callbacks into three abstract hooks
 * that a subclass implements: gpsFound, noGpsFound and onPermissionMissing. The constructor builds
 * the client and a balanced-power request but does not connect. refresh() starts updates at once
 * if the client is connected, and otherwise connects so that onConnected starts them. Starting
 * checks the fine and coarse location permissions, reports the last known location right away and
 * then requests further fixes for a short time. A failed connection is reported through
 * noGpsFound.
 */
package at.or.wellarel.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import at.or.wellarel.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class LocationManager implements GoogleApiClient.ConnectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener, LocationListener {

   /**
    * Used both to build the client and for every permission check in startLocationUpdates.
    */
   private Context context = null;
   private GoogleApiClient mGoogleApiClient = null;
   private LocationRequest mLocationRequest = null;

   private static final String LOG_TAG = "LocationManager";

   public LocationManager(Context context) {
      this.context = context;
      createLocationClient();
   }

   /**
    * Rebuilds the client if there is none. When connected, it starts updates immediately;
    * otherwise it only connects, and the start happens later in onConnected.
    */
   public void refresh() {
      if (mGoogleApiClient == null) {
         createLocationClient();
      }

      if (mGoogleApiClient.isConnected()) {
         startLocationUpdates();
      } else {
         mGoogleApiClient.connect();
      }
   }

   /**
    * Unlike refresh, this does nothing when there is no client and never starts updates itself.
    * Updates begin only in onConnected after the connection succeeds.
    */
   public void connect() {
      if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
         mGoogleApiClient.connect();
      }
   }

   /**
    * The client object is kept after disconnecting, so a later connect or refresh reuses it
    * instead of building a new one.
    */
   public void disconnect() {
      mGoogleApiClient.disconnect();
   }

   /**
    * Registers this object for connection callbacks and failures, so onConnected and
    * onConnectionFailed arrive here. The request's expiration is set later, each time updates
    * start.
    */
   private void createLocationClient() {
      mGoogleApiClient = new GoogleApiClient.Builder(context)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();

      mLocationRequest = LocationRequest.create();
      mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
   }

   private void startLocationUpdates() {
      final List<String> permissions = new ArrayList<>();
      permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
      permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

      // keep only the permissions that are not yet granted
      final Iterator<String> it = permissions.iterator();
      while (it.hasNext()) {
         String permission = it.next();
         if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            it.remove();
         }
      }

      // Updates start only when both permissions are granted. For example, with only coarse
      // granted, the list holds ACCESS_FINE_LOCATION alone and onPermissionMissing receives that
      // one-element array.
      if (permissions.size() == 0) {
         // With no cached fix this is null and noGpsFound is called. In either case the live
         // request below still follows, so gpsFound can fire later with a fresh fix.
         Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
         if (lastKnownLocation != null) {
            gpsFound(lastKnownLocation);
         } else {
            noGpsFound();
         }

         // Set again on every start, so each request lapses about 3000 ms after this call and
         // updates stop on their own.
         mLocationRequest.setExpirationDuration(3000L);
         LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
      } else {
         onPermissionMissing(permissions.toArray(new String[permissions.size()]));
      }
   }

   @Override
   public void onConnected(Bundle bundle) {
      Log.d(LOG_TAG, "Location API connected.");
      // Every successful connection, including one begun by refresh or connect, leads straight
      // into the permission check and the location request.
      startLocationUpdates();
   }

   @Override
   public void onConnectionSuspended(int i) {
      // Only logged, so the subclass gets no hook call for a suspension.
      Log.w(LOG_TAG, "Location API connection suspended.");
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult) {
      Log.w(LOG_TAG, "Location API connection failed.");
      // Reported the same way as a missing last-known fix, so the subclass cannot tell these two
      // cases apart through the hooks.
      noGpsFound();
   }

   @Override
   public void onLocationChanged(Location location) {
      // A null location is mapped to noGpsFound, so gpsFound is only ever called with a non-null
      // location.
      if (location != null) {
         gpsFound(location);
      } else {
         noGpsFound();
      }
   }

   /**
    * Called once for the last known location and again for each fix the running request delivers,
    * so it can fire several times per refresh.
    */
   public abstract void gpsFound(Location location);

   public abstract void noGpsFound();

   /**
    * Receives only the permissions still not granted. This class does not request them, and
    * updates start only after a later refresh or connection finds both granted.
    */
   public abstract void onPermissionMissing(String[] permissions);
}
