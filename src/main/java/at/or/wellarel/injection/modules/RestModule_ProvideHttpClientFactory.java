/*
 * Supplies the OkHttpClient by passing the Interceptor from its provider to
 * RestModule.provideHttpClient. Its output type is the input that the FrontendApi factory in this
 * package asks its provider for. get() resolves the interceptor on each call before calling the
 * module.
 */
package at.or.wellarel.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class RestModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final RestModule module;

  private final Provider<Interceptor> logInterceptorProvider;

  public RestModule_ProvideHttpClientFactory(
      RestModule module, Provider<Interceptor> logInterceptorProvider) {
    this.module = module;
    this.logInterceptorProvider = logInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module, logInterceptorProvider.get());
  }

  public static RestModule_ProvideHttpClientFactory create(
      RestModule module, Provider<Interceptor> logInterceptorProvider) {
    return new RestModule_ProvideHttpClientFactory(module, logInterceptorProvider);
  }

  public static OkHttpClient provideHttpClient(RestModule module, Interceptor interceptor) {
    // Throws a NullPointerException with this message when the module returns null, so callers
    // never receive a null client.
    return Preconditions.checkNotNull(
        module.provideHttpClient(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
