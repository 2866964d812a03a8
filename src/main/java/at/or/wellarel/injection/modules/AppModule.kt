/*
 * Dagger module that hands the constructor's Application to the graph as a singleton binding.
 */
package at.or.wellarel.injection.modules

import android.app.Application
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {
    @Singleton
    @Provides
    fun provideApplication(): Application {
        return application
    }
}
