/*
 * Implements AltairComponent by wiring providers from a ParserModule and an AltairModule into a
 * graph, then using member injectors to fill the client, reader fragments and subscribers. The
 * Builder requires the AltairModule and creates a default ParserModule if none is set. Providers
 * wrapped in DoubleCheck hand out one cached instance per component, so every injected client and
 * fragment shares the same ContentSource, and every subscriber shares one Context and one
 * Retrofit.
 */
package altair.client;

import android.content.Context;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.base.BaseInjectable_MembersInjector;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragment;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragmentMembersInjector;
import com.dratetia.altair.sdk.parse.ContentSource;
import com.dratetia.altair.sdk.parse.ContentSourceProvider;
import com.dratetia.altair.sdk.parse.HandlerArrayProvider;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.parse.HandlerFactoryProvider;
import com.dratetia.altair.sdk.parse.ParserModule;
import com.dratetia.altair.sdk.aside.ModalFileLoader;
import com.dratetia.altair.sdk.aside.ModalFileLoaderFactory;
import com.dratetia.altair.sdk.aside.ParserChain;
import com.dratetia.altair.sdk.aside.ParserChainFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerAltairComponent implements AltairComponent {
  private Provider<Context> contextProvider;
  private Provider<HandlerFactory.WidgetHandler[]> interceptorsProvider;
  private Provider<ParserChain> serviceProvider;
  private Provider<HandlerFactory> dataProvider;
  private Provider<ModalFileLoader> repositoryProvider;
  private Provider<ContentSource> eventBusProvider;
  private MembersInjector<AltairClient> clientInjector;
  private MembersInjector<CiteReaderFragment> injectorProvider;
  private Provider<Retrofit> retrofitProvider;
  private MembersInjector<BaseInjectable> subscriberProvider;

  public static Builder builder() {
    return new Builder();
  }

  private DaggerAltairComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Providers are created in dependency order, because each factory takes ones built before it:
   * handler array, parser chain, handler factory, modal loader, then content source.
   */
  private void initialize(Builder builder) {

    this.contextProvider =
        DoubleCheck.provider(ContextProvider.create(builder.altairModule));

    this.interceptorsProvider = DoubleCheck.provider(HandlerArrayProvider.create(builder.sdkModule));
    // This provider is not cached here; caching happens one step later at dataProvider, which
    // keeps the HandlerFactory built from it.
    this.serviceProvider = ParserChainFactory.create(interceptorsProvider);
    this.dataProvider =
        DoubleCheck.provider(HandlerFactoryProvider.create(builder.sdkModule, serviceProvider));
    // This provider is also left uncached, and within this graph only the cached eventBusProvider
    // below consumes it.
    this.repositoryProvider =
        ModalFileLoaderFactory.create(contextProvider, dataProvider);
    this.eventBusProvider = DoubleCheck.provider(ContentSourceProvider.create(builder.sdkModule, repositoryProvider));
    this.clientInjector = AltairClientMembersInjector.create(eventBusProvider);
    this.injectorProvider = CiteReaderFragmentMembersInjector.create(eventBusProvider);
    // Retrofit is built lazily on the first subscriber injection and reused afterward, so the base
    // URL the AltairModule read at construction decides where requests go.
    this.retrofitProvider =
        DoubleCheck.provider(RetrofitProvider.create(builder.altairModule));
    // Subscribers receive the same cached Context and Retrofit as the rest of the graph.
    this.subscriberProvider = BaseInjectable_MembersInjector.create(contextProvider, retrofitProvider);
  }

  @Override
  public void inject(CiteReaderFragment citeReaderFragment) {
    injectorProvider.injectMembers(citeReaderFragment);
  }

  @Override
  public void injectClient(AltairClient test) {
    clientInjector.injectMembers(test);
  }

  @Override
  public void injectSubscriber(BaseInjectable subscriber) {
    subscriberProvider.injectMembers(subscriber);
  }

  public static final class Builder {
    private ParserModule sdkModule;
    private AltairModule altairModule;

    private Builder() {}

    public AltairComponent build() {
      // A missing AltairModule fails fast with IllegalStateException, since both the Context and
      // Retrofit providers depend on it.
      if (altairModule == null) {
        throw new IllegalStateException(AltairModule.class.getCanonicalName() + " must be set");
      }
      if (sdkModule == null) {
          sdkModule = new ParserModule();
      }
      return new DaggerAltairComponent(this);
    }

    public Builder setSdkModule(ParserModule sdkModule) {
        // A null module is rejected when it is set, with NullPointerException.
        this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder setAltairModule(AltairModule altairModule) {
      this.altairModule = Preconditions.checkNotNull(altairModule);
      return this;
    }
  }
}
