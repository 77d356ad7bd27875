// Stand-in for the Apptentive feedback SDK (com.apptentive:apptentive-android, not served here).
// No feedback service exists: events are dropped, the message center is never available and no
// push message is Apptentive's.
package com.apptentive.android.sdk;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Map;

public class Apptentive {
    private Apptentive() {
    }

    public interface BooleanCallback {
        void onFinish(boolean result);
    }

    public interface PendingIntentCallback {
        void onPendingIntent(PendingIntent pendingIntent);
    }

    /**
     * Ignores the key and signature, unlike the Apptentive SDK, which sets itself up with them;
     * nothing later in this class depends on registration.
     */
    public static void register(Application application, String apptentiveKey, String apptentiveSignature) {
    }

    public static void engage(Context context, String event) {
    }

    public static void engage(Context context, String event, Map<String, Object> customData) {
    }

    public static void canShowMessageCenter(BooleanCallback callback) {
        if (callback != null) {
            callback.onFinish(false);
        }
    }

    public static void showMessageCenter(Context context, Map<String, Object> customData) {
    }

    public static boolean isApptentivePushNotification(Map<String, String> data) {
        return false;
    }

    public static void buildPendingIntentFromPushNotification(PendingIntentCallback callback, Map<String, String> data) {
        if (callback != null) {
            callback.onPendingIntent(null);
        }
    }

    public static String getTitleFromApptentivePush(Map<String, String> data) {
        return null;
    }

    public static String getBodyFromApptentivePush(Map<String, String> data) {
        return null;
    }

    public static void setPushNotificationIntegration(int pushProvider, String token) {
    }
}
