package com.dratetia.assessment.mediashare.service.kaltura;

import i.a.a0.f_2;

/**
 * Stateless error handler exposed as a single shared instance; the constructor is private so
 * INSTANCE is the only one.
 */
public final class KalturaErrorConsumer implements f_2 {

    public static final KalturaErrorConsumer INSTANCE = new KalturaErrorConsumer();

    private KalturaErrorConsumer() {}

    @Override
    public final void accept(Object error) {
        try {
            KalturaSessionProviderImpl.access$3300((Throwable) error);
            throw null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Unchecked cast lets a checked throwable escape without a throws clause.
        throw (T) t;
    }
}
