package event.bus;

import app.event.bus.AudioTheme;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds the subscriber methods (annotated with AudioTheme, one parameter) of a listener object.
 */
final class AnnotatedHandlerScanner {

    private AnnotatedHandlerScanner() {
    }

    /**
     * Producers are not declared anywhere in this app, so a listener has none.
     */
    static Map<Class<?>, Set<EventProducer>> findAllProducers(Object listener) {
        return Collections.emptyMap();
    }

    static Map<Class<?>, EventSubscriber> findAllSubscribers(Object listener) {
        Map<Class<?>, EventSubscriber> subscribers = new HashMap<>();
        // Walks from the listener's own class up to, but not including, Object. A subclass's
        // methods are therefore seen before the ones it inherits.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(AudioTheme.class) && method.getParameterTypes().length == 1
                        && !method.isBridge()) {
                    Class<?> eventType = method.getParameterTypes()[0];
                    // The first method found for an event type wins. A subclass override takes
                    // precedence, and a second method for the same type is dropped.
                    if (!subscribers.containsKey(eventType)) {
                        subscribers.put(eventType, new EventSubscriber(listener, method));
                    }
                }
            }
        }
        return subscribers;
    }
}
