/*
 * Root Dagger component of the app, built from the binding, app, REST and database modules;
 * activity-level injection goes through the ActivityComponent subcomponents it creates.
 */
package at.or.wellarel.injection

import android.app.Application

import at.or.wellarel.injection.modules.ActivityModule
import at.or.wellarel.injection.modules.AppModule
import at.or.wellarel.injection.modules.BindingModule
import at.or.wellarel.injection.modules.DatabaseModule
import at.or.wellarel.injection.modules.RestModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [BindingModule::class, AppModule::class, RestModule::class, DatabaseModule::class])
interface AppComponent {
  fun application(): Application
  /**
   * Each call builds a new subcomponent around the given module, which can still use this
   * component's bindings.
   */
  fun activityComponent(module: ActivityModule): ActivityComponent
}
