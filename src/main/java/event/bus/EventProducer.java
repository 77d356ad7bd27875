package event.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One producer method of a registered object: it returns the latest event of its type.
 */
class EventProducer {
    private final Object target;
    private final Method method;

    EventProducer(Object target, Method method) {
        this.target = target;
        this.method = method;
        // Allows invoking non-public producer methods.
        method.setAccessible(true);
    }

    Object produceEvent() throws InvocationTargetException {
        try {
            return method.invoke(target);
        } catch (IllegalAccessException e) {
            // After setAccessible this is not expected, so it is treated as a broken assertion
            // rather than a checked failure.
            throw new AssertionError(e);
        }
    }
}
