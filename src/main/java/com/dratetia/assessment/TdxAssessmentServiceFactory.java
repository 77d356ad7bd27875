/*
 * Dagger factory that gets a TdxAssessmentService from the module's provideTdxAssessmentService,
 * given the Retrofit from the provider passed in; which Retrofit that is depends on how create is
 * called.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TdxAssessmentServiceFactory implements Factory<TdxAssessmentService> {
    private final AssessmentApiModule module;
    private final Provider<Retrofit> retrofitProvider;

    public TdxAssessmentServiceFactory(AssessmentApiModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    /**
     * Resolves the Retrofit on each get, so each call asks the module again; a null service is
     * rejected with NullPointerException.
     */
    @Override public TdxAssessmentService get() {
        return Preconditions.checkNotNull(module.provideTdxAssessmentService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TdxAssessmentService> create(AssessmentApiModule module, Provider<Retrofit> retrofitProvider) {
        return new TdxAssessmentServiceFactory(module, retrofitProvider);
    }
}
