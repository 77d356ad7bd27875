/*
 * Injects the ContentSource from the supplied provider into an AltairClient's package-private
 * eventBus field.
 */
package altair.client;

import com.dratetia.altair.sdk.parse.ContentSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AltairClientMembersInjector implements MembersInjector<AltairClient> {
  private final Provider<ContentSource> busProvider;

  public AltairClientMembersInjector(Provider<ContentSource> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<AltairClient> create(Provider<ContentSource> busProvider) {
    return new AltairClientMembersInjector(busProvider);
  }

  @Override
  public void injectMembers(AltairClient instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, and with the component's cached provider every client
    // receives the same ContentSource.
    instance.eventBus = busProvider.get();
  }
}
