/*
 * Sends one Firebase event per UI interaction, after adding the action, the component, the current
 * GMT time, the local zone offset, the active network type and a label. trackInteraction turns
 * AnalyticsMetadata into that label as JSON and hands off to trackInteractionWithLabel, where the
 * bundle is built and logged. The network lookup goes through the context kept by init.
 */
package com.dratetia.aquila.common.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helper that logs interactions as a single Firebase "component_interaction" event; does
 * nothing until init has set firebaseAnalytics.
 */
public class AnalyticsTracker {
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Held weakly so the tracker does not keep the context alive; once it is collected, the
     * network type is sent as null.
     */
    private static WeakReference<Context> contextRef;

    /** Sets the Firebase instance and the context; the app calls this once at start. */
    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        contextRef = new WeakReference<>(context);
    }

    /**
     * Returns null when init never ran, the context is gone, or no network is active; otherwise it
     * returns the active network's type name.
     */
    private static String getNetworkType() {
        final Context context = contextRef != null ? contextRef.get() : null;
        final ConnectivityManager connectivityManager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo netw = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return netw != null ? netw.getTypeName() : null;
    }

    private static String getTimestamp() {
        Calendar calendar = Calendar.getInstance();
        // kk is the 1–24 hour field, so a time of 00:05:09 GMT is written as 24:05:09 GMT.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(calendar.getTime()) + " GMT";
    }

    private static String getTimeZone() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("ZZZZ", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        // The offset is formatted in the device's default zone and any GMT text is removed, so an
        // offset rendered as GMT+02:00 becomes UTC +02:00.
        return "UTC " + sdf.format(calendar.getTime()).replace("GMT", "");
    }

    public static void trackInteraction(String actionType, String componentName, AnalyticsMetadata metadata, Bundle extraData) {
        String eventLabel = metadata != null ? metadata.toString() : "";
        trackInteractionWithLabel(actionType, componentName, eventLabel, extraData);
    }

    public static void trackInteractionWithLabel(String actionType, String componentName, String eventLabel, Bundle extraData) {
        FirebaseAnalytics firebaseAnalytics = AnalyticsTracker.firebaseAnalytics;
        if (firebaseAnalytics == null) {
            Log.e("AnalyticsManager", "No Firebase Analytics instance found!");
            return;
        }

        // A bundle passed in by the caller is written to directly, so these six keys overwrite any
        // keys of the same names, and the caller sees the added values afterwards.
        Bundle bundle = extraData != null ? extraData : new Bundle();
        bundle.putString("action_type", actionType);
        bundle.putString("content_type", componentName);
        bundle.putString("timestamp", getTimestamp());
        bundle.putString("time_zone", getTimeZone());
        bundle.putString("network_type", getNetworkType());
        bundle.putString("event_label", eventLabel);

        firebaseAnalytics.logEvent("component_interaction", bundle);
    }
}
