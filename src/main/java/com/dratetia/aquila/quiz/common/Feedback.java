package com.dratetia.aquila.quiz.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parcelable result record for one question, keyed by id; status holds one of the constants below.
 */
public class Feedback implements Parcelable {
    private static final String TAG = "Feedback";

    // Keys for adding a Map<String, Feedback> to a Bundle object.
    private static final String KEY_FEEDBACK_KEYS = "feedbackKeys";
    private static final String KEY_FEEDBACK = "feedbackValues";

    /**
     * Default status of a new Feedback; only SUCCESSFUL counts for isSuccessful().
     */
    public static final int UNDEFINED                   = 0;
    public static final int SUCCESSFUL = 1;
    public static final int UNSUCCESSFUL = 2;
    public static final int SKIPPED = 3;

    public int attempts;
    public int status;
    public String id;
    /**
     * Not set by create(); it stays 0 unless assigned, but it is still parceled.
     */
    public int points;

    public Feedback() {}

    /**
     * Leaves points at 0.
     */
    public static Feedback create(String id, int status, int attempts) {
        Feedback feedback = new Feedback();
        feedback.id = id;
        feedback.status = status;
        feedback.attempts = attempts;
        return feedback;
    }

    /**
     * Reads with the default "Feedback" key prefix, so it pairs with the two-argument
     * writeToBundle.
     */
    public static Map<String, Feedback> from(Bundle bundle) {
        return from(bundle, TAG);
    }

    public static void writeToBundle(Map<String, Feedback> feedback, Bundle args) {
        writeToBundle(feedback, args, TAG);
    }

    /**
     * How many attempts to show in UI.
     * Default implementation returns the number of attempts.
     * @return number of attempts to show
     */
    public int attemptsToShow() {
        return attempts;
    }

    public boolean isSuccessful() {
        return status == SUCCESSFUL;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "Feedback { id: %s, status: %d, attempts: %d, points: %d }",
                id, status, attempts, points);
    }

    /* Parcelable implementation */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since the values are read
        // back by position.
        dest.writeString(id);
        dest.writeInt(status);
        dest.writeInt(attempts);
        dest.writeInt(points);
    }

    /**
     * Reads in the same order writeToParcel writes: id, status, attempts, points.
     */
    protected Feedback(Parcel in) {
        id = in.readString();
        status = in.readInt();
        attempts = in.readInt();
        points = in.readInt();
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    /**
     * Retrieves a map of {@link Feedback} objects from a {@link Bundle}.
     *
     * @param bundle the bundle to read from.
     * @param prefix optional prefix for the key.
     * @return the found feedback, or null.
     */
    public static Map<String, Feedback> from(Bundle bundle, String prefix) {
        // A null bundle, or a bundle missing either array, yields null rather than an empty map.
        if (bundle != null) {
            // An empty or null prefix falls back to "Feedback", so keys become e.g.
            // "Feedback.feedbackKeys".
            if (TextUtils.isEmpty(prefix)) prefix = TAG; // Default key prefix.

            String[] keys = bundle.getStringArray(prefix + "." + KEY_FEEDBACK_KEYS);
            Parcelable[] values = bundle.getParcelableArray(prefix + "." + KEY_FEEDBACK);
            if (keys != null && values != null) {
                Map<String, Feedback> feedbackMap = new HashMap<>(keys.length);
                // Iterates over keys, so a values array shorter than keys would throw; entries
                // that are not Feedback are dropped.
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof Feedback) {
                        feedbackMap.put(keys[i], (Feedback) values[i]);
                    }
                }
                return feedbackMap;
            }
        }
        return null;
    }

    /**
     * Adds a map of {@link Feedback} objects to a {@link Bundle}.
     *
     * @param feedback the feedback to write.
     * @param bundle the bundle to write to.
     * @param prefix optional prefix for the key.
     */
    public static void writeToBundle(Map<String, Feedback> feedback, Bundle bundle, String prefix) {
        // A null or empty map writes nothing, so from() later returns null, not an empty map.
        int size = feedback != null ? feedback.size() : 0;
        if (bundle != null && size > 0) {
            // Must match the default in from(), or the arrays written here will not be found.
            if (TextUtils.isEmpty(prefix)) prefix = TAG; // Default key prefix.

            if (size > 0) {
                // Store keys and values at matching indices so they can be
                // paired again when read back.
                String[] keys = new String[size];
                Feedback[] values = new Feedback[size];
                int n = 0;
                for (String key : feedback.keySet()) {
                    keys[n] = key;
                    // A null map value is stored as a null element, which from() skips when
                    // reading back.
                    values[n] = feedback.get(keys[n]);
                    n++;
                }

                // Write these keys and values out now.
                bundle.putStringArray(prefix + "." + KEY_FEEDBACK_KEYS, keys);
                // Both arrays are written under the same prefix; a different prefix per call keeps
                // several maps apart in one bundle.
                bundle.putParcelableArray(prefix + "." + KEY_FEEDBACK, values);
            }
        }
    }
}
