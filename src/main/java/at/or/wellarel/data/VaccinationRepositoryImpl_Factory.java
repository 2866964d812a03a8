/*
 * Dagger factory for a VaccinationRepositoryImpl that needs only a FrontendApi. Each get() asks
 * the provider for the API at call time and builds a fresh repository through newInstance. The
 * static create is the entry point that takes in the provider.
 */
package at.or.wellarel.data;

import at.or.wellarel.data.webservice.service.FrontendApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VaccinationRepositoryImpl_Factory implements Factory<VaccinationRepositoryImpl> {
  private final Provider<FrontendApi> frontendApiProvider;

  public VaccinationRepositoryImpl_Factory(Provider<FrontendApi> frontendApiProvider) {
    this.frontendApiProvider = frontendApiProvider;
  }

  @Override
  public VaccinationRepositoryImpl get() {
    return newInstance(frontendApiProvider.get());
  }

  public static VaccinationRepositoryImpl_Factory create(
      Provider<FrontendApi> frontendApiProvider) {
    return new VaccinationRepositoryImpl_Factory(frontendApiProvider);
  }

  public static VaccinationRepositoryImpl newInstance(FrontendApi frontendApi) {
    return new VaccinationRepositoryImpl(frontendApi);
  }
}
