package com.dratetia.assessment;

import g.b.Factory;
import g.b.Preconditions;

/**
 * Supplies the module's default interceptor. A null from the module is turned into a
 * NullPointerException here, not returned.
 */
public final class ModuleServiceFactory implements Factory<m.y> {
    private final AssessmentApiModule module;

    public ModuleServiceFactory(AssessmentApiModule module) {

        this.module = module;
    }

    @Override public m.y get() {
        return Preconditions.checkNotNull(module.provideDefaultInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<m.y> create(AssessmentApiModule module) {
        return new ModuleServiceFactory(module);
    }
}
