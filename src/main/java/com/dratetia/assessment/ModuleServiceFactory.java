/*
 * Dagger factory for the module's default OkHttp interceptor: each get calls
 * provideDefaultInterceptor again and rejects a null result with NullPointerException.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleServiceFactory implements Factory<okhttp3.Interceptor> {
    private final AssessmentApiModule module;

    public ModuleServiceFactory(AssessmentApiModule module) {

        this.module = module;
    }

    @Override public okhttp3.Interceptor get() {
        return Preconditions.checkNotNull(module.provideDefaultInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<okhttp3.Interceptor> create(AssessmentApiModule module) {
        return new ModuleServiceFactory(module);
    }
}
