/*
 * Builds Tracker objects for Dagger from three providers: an Application, an Activity and a
 * FirebaseAnalytics instance. The static create method wraps the providers in a factory, and each
 * get call asks every provider for a value and hands the three to newInstance, which runs the
 * Tracker constructor directly.
 */
package at.or.wellarel.tracking;

import android.app.Activity;
import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Tracker_Factory implements Factory<Tracker> {
  private final Provider<Application> applicationProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public Tracker_Factory(
      Provider<Application> applicationProvider,
      Provider<Activity> activityProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public Tracker get() {
    // No instance is cached here, so every get call builds a fresh Tracker; whether the providers
    // return new or shared arguments is up to them.
    return newInstance(
        applicationProvider.get(),
        activityProvider.get(),
        firebaseAnalyticsProvider.get());
  }

  public static Tracker_Factory create(
      Provider<Application> applicationProvider,
      Provider<Activity> activityProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new Tracker_Factory(applicationProvider, activityProvider, firebaseAnalyticsProvider);
  }

  /** Proxies {@link Tracker#Tracker(Application, Activity, FirebaseAnalytics)}. */
  public static Tracker newInstance(
      Application application, Activity activity, FirebaseAnalytics firebaseAnalytics) {
    return new Tracker(application, activity, firebaseAnalytics);
  }
}
