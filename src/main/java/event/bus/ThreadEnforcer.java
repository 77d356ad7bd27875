package event.bus;

import android.os.Looper;

/**
 * Enforces which thread an event bus will accept being called from.
 */
public interface ThreadEnforcer {
    /**
     * Allows access to the event bus only from the main thread.
     */
    ThreadEnforcer MAIN = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
            // Compares loopers, so a background thread with no looper also fails the check.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException(
                        "Event bus " + bus + " accessed from non-main thread " + Looper.myLooper());
            }
        }
    };

    void enforce(Bus bus);
}
