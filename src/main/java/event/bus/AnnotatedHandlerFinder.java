package event.bus;

import java.util.Map;
import java.util.Set;

/**
 * Finds the producers and subscribers declared on a listener object.
 */
interface AnnotatedHandlerFinder {
    /**
     * Default finder; both lookups go to AnnotatedHandlerScanner, and this instance holds no state
     * of its own.
     */
    AnnotatedHandlerFinder INSTANCE = new AnnotatedHandlerFinder() {
        @Override
        public Map<Class<?>, Set<EventProducer>> findAllProducers(Object listener) {
            return AnnotatedHandlerScanner.findAllProducers(listener);
        }
        @Override
        public Map<Class<?>, EventSubscriber> findAllSubscribers(Object listener) {
            return AnnotatedHandlerScanner.findAllSubscribers(listener);
        }
    };
    /**
     * @return The listener's producers, keyed by event type.
     */
    Map<Class<?>, Set<EventProducer>> findAllProducers(Object listener);

    /**
     * @return The listener's subscriber for each event type.
     */
    Map<Class<?>, EventSubscriber> findAllSubscribers(Object listener);
}
