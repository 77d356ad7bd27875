/*
 * Dagger factory whose Retrofit comes from the module's provideTdxGraphRetrofit, fed with the
 * OkHttp client, Gson converter factory and ApiConfig taken from the three providers given at
 * construction.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SecondaryRetrofitFactory implements Factory<Retrofit> {
    private final AssessmentApiModule module;
    private final Provider<okhttp3.OkHttpClient> okHttpClientProvider;

    private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    private final Provider<ApiConfig> environmentConfigProvider;

    public SecondaryRetrofitFactory(AssessmentApiModule module,
										   Provider<okhttp3.OkHttpClient> okHttpClientProvider,
										   Provider<GsonConverterFactory> gsonConverterFactoryProvider,
										   Provider<ApiConfig> environmentConfigProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
        this.environmentConfigProvider = environmentConfigProvider;
    }

    /**
     * Takes the same inputs as the primary factory but calls a different module method; each get
     * passes freshly resolved provider values, and a null Retrofit is rejected with
     * NullPointerException carrying this message.
     */
    @Override public Retrofit get() {
        return Preconditions.checkNotNull(module.provideTdxGraphRetrofit(okHttpClientProvider.get(), gsonConverterFactoryProvider.get(), environmentConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(AssessmentApiModule module, Provider<okhttp3.OkHttpClient> okHttpClientProvider, Provider<GsonConverterFactory> gsonConverterFactoryProvider, Provider<ApiConfig> environmentConfigProvider) {
        return new SecondaryRetrofitFactory(module, okHttpClientProvider, gsonConverterFactoryProvider, environmentConfigProvider);
    }
}
