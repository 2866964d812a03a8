/*
 * Sets the Tracker field of a PersonalHealthFragment from a provider. injectMembers fetches one
 * Tracker per call and hands it to injectTracker, which writes the package-visible field directly.
 */
package at.or.wellarel.gui.health.personaldata;

import at.or.wellarel.tracking.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalHealthFragment_MembersInjector implements MembersInjector<PersonalHealthFragment> {
  private final Provider<Tracker> trackerProvider;

  public PersonalHealthFragment_MembersInjector(Provider<Tracker> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<PersonalHealthFragment> create(Provider<Tracker> trackerProvider) {
    return new PersonalHealthFragment_MembersInjector(trackerProvider);
  }

  /**
   * A provider value is requested on every injection, so whether instances share a Tracker depends
   * on the provider.
   */
  @Override
  public void injectMembers(PersonalHealthFragment instance) {
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectTracker(PersonalHealthFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
