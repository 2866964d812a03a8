/*
 * Supplies an ITracker built by TrackingModule.provideTracker from an Application, an Activity and
 * a FirebaseAnalytics instance, each taken from its own provider. On every get() the providers are
 * queried in that order. If one throws, the later ones are not asked and the module is not called.
 * The analytics input has the same type that the FirebaseAnalytics factory in this package
 * produces. The static create and provideTracker mirror the instance path for callers that hold
 * the values or providers themselves.
 */
package at.or.wellarel.injection.modules;

import android.app.Activity;
import android.app.Application;

import at.or.wellarel.tracking.ITracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideTrackerFactory implements Factory<ITracker> {
  private final TrackingModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Activity> activityProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public TrackingModule_ProvideTrackerFactory(
      TrackingModule module,
      Provider<Application> applicationProvider,
      Provider<Activity> activityProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.activityProvider = activityProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public ITracker get() {
    // Java evaluates these arguments left to right, so the application provider runs first, then
    // the activity provider, then the analytics provider. Their order also matches the module
    // method's parameter list.
    return provideTracker(
        module,
        applicationProvider.get(),
        activityProvider.get(),
        firebaseAnalyticsProvider.get());
  }

  public static TrackingModule_ProvideTrackerFactory create(
      TrackingModule module,
      Provider<Application> applicationProvider,
      Provider<Activity> activityProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new TrackingModule_ProvideTrackerFactory(
        module, applicationProvider, activityProvider, firebaseAnalyticsProvider);
  }

  public static ITracker provideTracker(
      TrackingModule module,
      Application application,
      Activity activity,
      FirebaseAnalytics analytics) {
    // A null tracker from the module throws a NullPointerException with this message instead of
    // reaching injection sites.
    return Preconditions.checkNotNull(
        module.provideTracker(application, activity, analytics),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
