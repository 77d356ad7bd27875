/*
 * Dagger factory that hands out the module's ApiConfig: each get calls provideApiConfig again and
 * throws NullPointerException with the given message if it returns null.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EnvironmentConfigFactory implements Factory<ApiConfig> {
    private final AssessmentApiModule module;

    public EnvironmentConfigFactory(AssessmentApiModule module) {
        this.module = module;
    }

    @Override public ApiConfig get() {
        return Preconditions.checkNotNull(module.provideApiConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiConfig> create(AssessmentApiModule module) {
        return new EnvironmentConfigFactory(module);
    }
}
