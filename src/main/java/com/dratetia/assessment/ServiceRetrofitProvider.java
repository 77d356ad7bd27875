/*
 * Dagger Factory for the Retrofit bound to getServiceUrl: get() gathers a client, a Gson converter
 * factory and a config from three providers and hands them to provideServiceRetrofit.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceRetrofitProvider implements Factory<Retrofit> {
  private final AssessmentApiModule module;
  /**
   * Which interceptors and timeouts the resulting Retrofit has depends entirely on which
   * OkHttpClient binding this provider is wired to.
   */
  private final Provider<okhttp3.OkHttpClient> clientProvider;
  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;
  private final Provider<ApiConfig> configProvider;

  public ServiceRetrofitProvider(AssessmentApiModule module, Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<ApiConfig> configProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates the arguments left to right, so the client provider runs before the converter
    // and config providers, and each get() asks all three again.
    Retrofit provided = module.provideServiceRetrofit(clientProvider.get(), gsonConverterFactoryProvider.get(),
        configProvider.get());
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<Retrofit> create(AssessmentApiModule module, Provider<okhttp3.OkHttpClient> clientProvider,
      Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      Provider<ApiConfig> configProvider) {
    return new ServiceRetrofitProvider(module, clientProvider, gsonConverterFactoryProvider, configProvider);
  }
}
