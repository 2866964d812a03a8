/*
 * Supplies the Interceptor from RestModule.provideLogInterceptor. It has no dependencies, so get()
 * only calls the module and checks that the result is not null.
 */
package at.or.wellarel.injection.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class RestModule_ProvideLogInterceptorFactory implements Factory<Interceptor> {
  private final RestModule module;

  public RestModule_ProvideLogInterceptorFactory(RestModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideLogInterceptor(module);
  }

  public static RestModule_ProvideLogInterceptorFactory create(RestModule module) {
    return new RestModule_ProvideLogInterceptorFactory(module);
  }

  public static Interceptor provideLogInterceptor(RestModule module) {
    // A null interceptor from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideLogInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
