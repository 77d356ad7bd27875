/*
 * Serialises a session's mode, its term set and a per-term feedback map to and from an Android
 * Parcel, as an abstract base for concrete session states. The writer and the Parcel constructor
 * must handle fields in the same order: mode, term set, key array, then feedback array. The map is
 * flattened into two parallel arrays filled in one pass, so index i pairs key i with feedback i.
 */
package com.dratetia.aquila.studytools.composite.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public abstract class SessionState implements Parcelable {

  public int mode;
  @Deprecated
  public TermDefSet termDefSet;
  public Map<String, Feedback> feedbackMap;

  protected SessionState() {
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(mode);
    dest.writeParcelable(termDefSet, flags);

    // A null map is written as two empty arrays, so the reader still finds both arrays in place.
    int feedbackCount = feedbackMap != null ? feedbackMap.size() : 0;
    String[] keys = new String[feedbackCount];
    Feedback[] feedbacks = new Feedback[feedbackCount];
    if (feedbackCount > 0) {
      int index = 0;
      for (String key : feedbackMap.keySet()) {
        keys[index] = key;
        feedbacks[index] = feedbackMap.get(key);
        index += 1;
      }
    }

    dest.writeStringArray(keys);
    dest.writeTypedArray(feedbacks, flags);
  }

  /**
   * An empty key array leaves feedbackMap null rather than an empty map, so readers of a restored
   * state must handle null.
   */
  protected SessionState(Parcel source) {
    mode = source.readInt();
    termDefSet = source.readParcelable(TermDefSet.class.getClassLoader());

    int index;
    String[] keys = source.createStringArray();

    Feedback[] feedbacks = source.createTypedArray(Feedback.CREATOR);
    int feedbackCount = keys != null ? keys.length : 0;

    if (feedbackCount > 0) {
      feedbackMap = new HashMap<>();
      for (index = 0; index < feedbackCount; index += 1) {
        feedbackMap.put(keys[index], feedbacks[index]);
      }
    }
  }
}
