/*
 * Dagger factory for VaccineRepositoryImpl with a single dependency. get() resolves the
 * FrontendApi provider on every call and passes the result to newInstance, which calls the
 * constructor directly. create only stores the provider.
 */
package at.or.wellarel.data;

import at.or.wellarel.data.webservice.service.FrontendApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VaccineRepositoryImpl_Factory implements Factory<VaccineRepositoryImpl> {
  private final Provider<FrontendApi> frontendApiProvider;

  public VaccineRepositoryImpl_Factory(Provider<FrontendApi> frontendApiProvider) {
    this.frontendApiProvider = frontendApiProvider;
  }

  @Override
  public VaccineRepositoryImpl get() {
    return newInstance(frontendApiProvider.get());
  }

  public static VaccineRepositoryImpl_Factory create(Provider<FrontendApi> frontendApiProvider) {
    return new VaccineRepositoryImpl_Factory(frontendApiProvider);
  }

  public static VaccineRepositoryImpl newInstance(FrontendApi frontendApi) {
    return new VaccineRepositoryImpl(frontendApi);
  }
}
