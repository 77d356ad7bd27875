/*
 * Rx error consumer, shared through a single instance, that wraps the received Throwable's message
 * in a KalturaSessionException and throws it unchecked from accept.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import io.reactivex.functions.Consumer;

public final class KalturaErrorConsumer implements Consumer {

    public static final KalturaErrorConsumer INSTANCE = new KalturaErrorConsumer();

    private KalturaErrorConsumer() {}

    @Override
    public final void accept(Object error) {
        try {
            // A null message becomes the text "null"; a non-Throwable argument fails the cast, and
            // that ClassCastException is thrown instead.
            throw new KalturaSessionException("" + ((Throwable) error).getMessage());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
