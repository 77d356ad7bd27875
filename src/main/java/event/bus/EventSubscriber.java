package event.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * One subscriber method of a registered object.
 */
class EventSubscriber {
    private final Object target;
    private final Method method;

    EventSubscriber(Object target, Method method) {
        this.target = target;
        this.method = method;
        method.setAccessible(true);
    }

    Object getTarget() {
        return target;
    }

    void handleEvent(Object event) throws InvocationTargetException {
        try {
            // An exception thrown by the subscriber reaches the caller wrapped in
            // InvocationTargetException.
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            // After setAccessible this is not expected, so it is treated as an assertion failure.
            throw new AssertionError(e);
        }
    }
}
