/*
 * Dagger members injector that sets IngredientFragment's tracker field from a Provider, calling
 * get() once for each injectMembers call. The static injectTracker assigns the protected field
 * directly, which works because this class is in the same package as the fragment.
 */
package at.or.wellarel.gui.health.intolerances;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IngredientFragment_MembersInjector implements MembersInjector<IngredientFragment> {
  private final Provider<Tracker> trackerProvider;

  public IngredientFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<IngredientFragment> create(Provider<Tracker> trackerProvider) {
    return new IngredientFragment_MembersInjector(trackerProvider);
  }

  @Override
  public void injectMembers(IngredientFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(IngredientFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
