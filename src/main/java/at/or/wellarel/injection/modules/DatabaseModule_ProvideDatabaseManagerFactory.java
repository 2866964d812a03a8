/*
 * Supplies a DatabaseManager by passing the Application from its provider to
 * DatabaseModule.provideDatabaseManager. get() asks the provider for the application on every call
 * and sends it through the static provideDatabaseManager, which rejects a null result. The static
 * method and create let callers invoke the module or build the factory without extra wiring.
 */
package at.or.wellarel.injection.modules;

import android.app.Application;

import at.or.wellarel.data.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDatabaseManagerFactory
    implements Factory<DatabaseManager> {
  private final DatabaseModule module;

  private final Provider<Application> applicationProvider;

  public DatabaseModule_ProvideDatabaseManagerFactory(
      DatabaseModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public DatabaseManager get() {
    return provideDatabaseManager(module, applicationProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseManagerFactory create(
      DatabaseModule module, Provider<Application> applicationProvider) {
    return new DatabaseModule_ProvideDatabaseManagerFactory(module, applicationProvider);
  }

  public static DatabaseManager provideDatabaseManager(
      DatabaseModule module, Application application) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // the failure surfaces here and not where the manager is later used.
    return Preconditions.checkNotNull(
        module.provideDatabaseManager(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
