/*
 * Supplies a FrontendApi by passing an OkHttpClient from its provider to
 * RestModule.provideFrontendApi. Each get() asks the provider for a client and calls the module
 * again, so any reuse of instances comes from the provider or the module, not from this class.
 */
package at.or.wellarel.injection.modules;

import at.or.wellarel.data.webservice.service.FrontendApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RestModule_ProvideFrontendApiFactory implements Factory<FrontendApi> {
  private final RestModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  public RestModule_ProvideFrontendApiFactory(
      RestModule module, Provider<OkHttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public FrontendApi get() {
    return provideFrontendApi(module, httpClientProvider.get());
  }

  public static RestModule_ProvideFrontendApiFactory create(
      RestModule module, Provider<OkHttpClient> httpClientProvider) {
    return new RestModule_ProvideFrontendApiFactory(module, httpClientProvider);
  }

  public static FrontendApi provideFrontendApi(RestModule module, OkHttpClient client) {
    // A null from the module becomes a NullPointerException with this message instead of a null
    // api.
    return Preconditions.checkNotNull(
        module.provideFrontendApi(client),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
