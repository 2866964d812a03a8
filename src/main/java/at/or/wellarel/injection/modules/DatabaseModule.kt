/*
 * Dagger module that gets the DatabaseManager through its getInstance factory, using the
 * Application from the graph.
 */
package at.or.wellarel.injection.modules

import android.app.Application
import at.or.wellarel.data.database.DatabaseManager
import dagger.Module
import dagger.Provides

@Module
class DatabaseModule {

    @Provides
    fun provideDatabaseManager(application: Application): DatabaseManager =
        DatabaseManager.getInstance(application)
}
