package com.dratetia.aquila.common.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class StudyFeedback implements Parcelable {

    /**
     * Default prefix for the bundle keys.
     */
    private static final String TAG = "Feedback";

    /**
     * Key for obtaining the study feedbackKeys strings within given bundle.
     */
    private static final String KEY_FEEDBACK_KEYS = "feedbackKeys";

    /**
     * Key for obtaining the study feedbackValues objects within given bundle.
     */
    private static final String KEY_FEEDBACK = "feedbackValues";

    /**
     * Study feedback status is not defined.
     */
    public static final int UNDEFINED = 0;

    /**
     * Study feedback status is successful.
     */
    public static final int SUCCESSFUL = 1;

    /**
     * Study feedback status is unsuccessful
     */
    public static final int UNSUCCESSFUL = 2;

    /**
     * Study feedback status is skipped
     */
    public static final int SKIPPED = 3;

    /**
     * Study feedback status values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status{}

    /** id */
    public String id;

    /** status */
    public int status;

    /** attempts */
    public int attempts;

    /** points earned */
    public int points;

    /**
     * A Simple constructor, use {@link #from(Bundle)} or {@link #create(String, int, int)}} to
     * create instances from values.
     */
    public StudyFeedback() {}

    /**
     * Construct a new [StudyFeedback]
     *
     * @param id the id.
     * @param status the status code.
     * @param attempts the attempts to show.
     * @return StudyFeedback the new StudyFeedback.
     */
    public static StudyFeedback create(String id, int status, int attempts) {
        StudyFeedback item = new StudyFeedback();
        item.id = id;
        item.status = status;
        item.attempts = attempts;
        return item;
    }

    /**
     * Number of attempts to show.
     *
     * @return the number of attempts.
     */
    public int attemptsToShow() {
        return this.attempts;
    }

    /**
     * determine whether the study feedback is successful or not.
     *
     * @return true if the study is successful.
     */
    public boolean isSuccessful() {
        return this.status == SUCCESSFUL;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s { id: %s, status: %d, attempts: %d, points: %d }", TAG, this.id,
                this.status, this.attempts, this.points);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.status);
        dest.writeInt(this.attempts);
        dest.writeInt(this.points);
    }

    protected StudyFeedback(Parcel in) {
        this.id = in.readString();
        this.status = in.readInt();
        this.attempts = in.readInt();
        this.points = in.readInt();
    }

    public static final Parcelable.Creator<StudyFeedback> CREATOR = new Parcelable.Creator<StudyFeedback>() {
        @Override
        public StudyFeedback createFromParcel(Parcel source) {
            return new StudyFeedback(source);
        }

        @Override
        public StudyFeedback[] newArray(int size) {
            return new StudyFeedback[size];
        }
    };

    /**
     * from will acquire a list of StudyFeedback from the given Bundle 'bundle'
     *
     * @param bundle Bundle with list of feedbackKeys values and feedbackValues values.
     * @return Can be null, if no values found, else a collection of StudyFeedback.
     */
    public static Map<String, StudyFeedback> from(Bundle bundle) {
        return from(bundle, TAG);
    }

    /**
     * from will acquire a list of StudyFeedback from the given Bundle 'bundle'
     *
     * @param bundle Bundle with list of feedbackKeys values and feedbackValues values.
     * @param name used to prefix name of keys to allow us to store more than one StudyFeedback set.
     * @return Can be null, if no values found, else a collection of StudyFeedback.
     */
    public static Map<String, StudyFeedback> from(Bundle bundle, String name) {
        if (bundle != null) {
            if (TextUtils.isEmpty(name)) {
                name = TAG;
            }

            // Keys are stored as "<name>.feedbackKeys" and "<name>.feedbackValues", e.g.
            // "Feedback.feedbackKeys" for the default name.
            String keysName = name + "." + KEY_FEEDBACK_KEYS;
            String itemsName = name + "." + KEY_FEEDBACK;
            String[] keys = bundle.getStringArray(keysName);
            Parcelable[] items = bundle.getParcelableArray(itemsName);
            // Returns null if either array is missing, even when the other is present.
            if (keys != null && items != null) {
                Map<String, StudyFeedback> list = new HashMap<>(keys.length);
                for (int i=0; i < keys.length; i++) {
                    // Assumes the items array is at least as long as keys; entries that are not
                    // StudyFeedback are dropped.
                    if (items[i] instanceof StudyFeedback) {
                        list.put(keys[i], (StudyFeedback)items[i]);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * writeToBundle will combine the feedbackKeys and feedbackValues into the bundle with prefixing from 'name'.
     *
     * @param feedback the StudyFeedback collection to write to this bundle.
     * @param bundle the target to write to.
     * @param name used to prefix name of keys to allow us to store more than one StudyFeedback set.
     */
    public static void writeToBundle(Map<String, StudyFeedback> feedback, Bundle bundle, String name) {
        int size = feedback != null ? feedback.size() : 0;
        // A null bundle or empty map writes nothing, so reading back gives null, not an empty map.
        if (bundle != null && size > 0) {

            if (TextUtils.isEmpty(name)) {
                name = TAG;
            }
            String keysName = name + "." + KEY_FEEDBACK_KEYS;
            String itemsName = name + "." + KEY_FEEDBACK;
            if (size > 0) {
                String[] keys = new String[size];
                StudyFeedback[] items = new StudyFeedback[size];

                Iterator<String> iterator = feedback.keySet().iterator();
                // Keys and values are written at the same indexes, so the reader pairs them by
                // position.
                for (int i=0; iterator.hasNext(); i++) {
                    keys[i] = iterator.next();
                    items[i] = feedback.get(keys[i]);
                }
                bundle.putStringArray(keysName, keys);
                bundle.putParcelableArray(itemsName, items);
            }
        }
    }

    public static void writeToBundle(Map<String, StudyFeedback> feedback, Bundle bundle) {
        writeToBundle(feedback, bundle, TAG);
    }
}
