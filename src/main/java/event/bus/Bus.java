package event.bus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the subscriber methods of the registered objects, on the main
 * thread.
 */
public class Bus {

    private final Map<Object, Map<Class<?>, EventSubscriber>> byListener = new java.util.HashMap<>();
    private final ThreadEnforcer enforcer;
    private final AnnotatedHandlerFinder handlerFinder;

    public Bus() {
        this(ThreadEnforcer.MAIN);
    }

    public Bus(ThreadEnforcer enforcer) {
        this.enforcer = enforcer;
        this.handlerFinder = AnnotatedHandlerFinder.INSTANCE;
    }

    public void register(Object listener) {
        if (listener == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        enforcer.enforce(this);
        // A second register of the same listener, by equals, is a no-op, so its subscribers are
        // never called twice per event.
        if (byListener.containsKey(listener)) {
            return;
        }
        byListener.put(listener, handlerFinder.findAllSubscribers(listener));
    }

    public void unregister(Object listener) {
        if (listener == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        enforcer.enforce(this);
        byListener.remove(listener);
    }

    /**
     * Calls every subscriber whose parameter type accepts the event.
     */
    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        enforcer.enforce(this);
        // Targets are collected before any is called, so a subscriber that registers or
        // unregisters during dispatch does not change byListener mid-iteration.
        List<EventSubscriber> targets = new ArrayList<>();
        for (Map<Class<?>, EventSubscriber> found : byListener.values()) {
            for (Map.Entry<Class<?>, EventSubscriber> entry : found.entrySet()) {
                // Matching uses isInstance, so a subscriber for a supertype or interface also
                // receives the event. Delivery order follows HashMap iteration and is unspecified.
                if (entry.getKey().isInstance(event)) {
                    targets.add(entry.getValue());
                }
            }
        }
        for (EventSubscriber subscriber : targets) {
            try {
                subscriber.handleEvent(event);
            } catch (InvocationTargetException e) {
                // The subscriber's own exception becomes the cause. Targets after the failing one
                // are not called.
                throw new RuntimeException("Could not dispatch event " + event.getClass() + " to " + subscriber.getTarget(), e.getCause());
            }
        }
    }
}
