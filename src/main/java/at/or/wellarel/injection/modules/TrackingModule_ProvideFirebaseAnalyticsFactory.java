/*
 * Supplies FirebaseAnalytics by handing the Application from its provider to
 * TrackingModule.provideFirebaseAnalytics. get() resolves the application on each call. The static
 * provideFirebaseAnalytics can be called directly with an application already at hand. A null
 * result from the module raises a NullPointerException rather than being passed on.
 */
package at.or.wellarel.injection.modules;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideFirebaseAnalyticsFactory
    implements Factory<FirebaseAnalytics> {
  private final TrackingModule module;

  private final Provider<Application> applicationProvider;

  public TrackingModule_ProvideFirebaseAnalyticsFactory(
      TrackingModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The provider is queried here, at request time, not when the factory is constructed.
    return provideFirebaseAnalytics(module, applicationProvider.get());
  }

  public static TrackingModule_ProvideFirebaseAnalyticsFactory create(
      TrackingModule module, Provider<Application> applicationProvider) {
    return new TrackingModule_ProvideFirebaseAnalyticsFactory(module, applicationProvider);
  }

  public static FirebaseAnalytics provideFirebaseAnalytics(
      TrackingModule module, Application application) {
    return Preconditions.checkNotNull(
        module.provideFirebaseAnalytics(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
