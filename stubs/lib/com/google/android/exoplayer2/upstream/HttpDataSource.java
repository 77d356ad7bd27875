/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
        RequestProperties getDefaultRequestProperties();
    }

    /** Request headers sent with every request of the sources the factory makes. */
    final class RequestProperties {
        private final Map<String, String> requestProperties = new HashMap<>();

        public synchronized void set(String name, String value) {
            requestProperties.put(name, value);
        }

        public synchronized void remove(String name) {
            requestProperties.remove(name);
        }

        public synchronized void clear() {
            requestProperties.clear();
        }

        public synchronized Map<String, String> getSnapshot() {
            // Returns a fresh mutable copy; ExoPlayer's snapshot is unmodifiable.
            return new HashMap<>(requestProperties);
        }
    }
}
