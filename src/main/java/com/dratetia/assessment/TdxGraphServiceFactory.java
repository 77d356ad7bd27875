/*
 * Dagger factory that builds a TdxGraphService through the module's provideTdxGraphService, using
 * whichever Retrofit provider it was created with.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TdxGraphServiceFactory implements Factory<TdxGraphService> {
    private final AssessmentApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public TdxGraphServiceFactory(AssessmentApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Each get resolves the Retrofit again and calls the module again; a null service throws
     * NullPointerException.
     */
    @Override public TdxGraphService get() {
        return Preconditions.checkNotNull(module.provideTdxGraphService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TdxGraphService> create(AssessmentApiModule module, Provider<Retrofit> retrofitProvider) {
        return new TdxGraphServiceFactory(module, retrofitProvider);
    }
}
