/*
 * Dagger factory that builds a new MedicineRepositoryImpl on each get() call. It takes a
 * FrontendApi and a DatabaseManager from their providers at that moment, not when the factory is
 * constructed. The static newInstance builds the repository directly from ready dependencies, and
 * create wraps the two providers. Whether instances are reused is decided by the scope around this
 * factory, not here.
 */
package at.or.wellarel.data;

import at.or.wellarel.data.database.DatabaseManager;
import at.or.wellarel.data.webservice.service.FrontendApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MedicineRepositoryImpl_Factory implements Factory<MedicineRepositoryImpl> {
  private final Provider<FrontendApi> frontendApiProvider;

  private final Provider<DatabaseManager> databaseProvider;

  public MedicineRepositoryImpl_Factory(Provider<FrontendApi> frontendApiProvider,
      Provider<DatabaseManager> databaseProvider) {
    this.frontendApiProvider = frontendApiProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MedicineRepositoryImpl get() {
    return newInstance(frontendApiProvider.get(), databaseProvider.get());
  }

  public static MedicineRepositoryImpl_Factory create(Provider<FrontendApi> frontendApiProvider,
      Provider<DatabaseManager> databaseProvider) {
    return new MedicineRepositoryImpl_Factory(frontendApiProvider, databaseProvider);
  }

  public static MedicineRepositoryImpl newInstance(FrontendApi frontendApi,
      DatabaseManager database) {
    return new MedicineRepositoryImpl(frontendApi, database);
  }
}
