/*
 * Dagger factory that supplies a Retrofit built by the module's provideConceptCheckRetrofit from
 * an OkHttp client, a Gson converter factory and an ApiConfig, each taken from its own provider
 * given at construction.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class PrimaryRetrofitFactory implements Factory<Retrofit> {
    private final AssessmentApiModule module;
    private final Provider<okhttp3.OkHttpClient> okHttpClientProvider;

    private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    private final Provider<ApiConfig> environmentConfigProvider;

    public PrimaryRetrofitFactory(AssessmentApiModule module,
										 Provider<okhttp3.OkHttpClient> okHttpClientProvider,
										 Provider<GsonConverterFactory> gsonConverterFactoryProvider,
										 Provider<ApiConfig> environmentConfigProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
        this.environmentConfigProvider = environmentConfigProvider;
    }

    /**
     * Every get resolves all three providers again, in argument order client, converter, config,
     * and calls the module anew, so any reuse of a Retrofit comes from the module or the
     * providers, not from this class; a null result throws NullPointerException.
     */
    @Override public Retrofit get() {
        return Preconditions.checkNotNull(module.provideConceptCheckRetrofit(okHttpClientProvider.get(), gsonConverterFactoryProvider.get(), environmentConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(AssessmentApiModule module, Provider<okhttp3.OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<ApiConfig> environmentConfigProvider) {
        return new PrimaryRetrofitFactory(module, okHttpClientProvider, gsonConverterFactoryProvider, environmentConfigProvider);
    }

}
