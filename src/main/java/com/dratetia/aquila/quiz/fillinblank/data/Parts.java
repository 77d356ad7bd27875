/*
 * One part of a question body: its FibContent entries plus Feedback entries keyed by a condition
 * string. Both lists are parcelled in that order.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;

import java.util.List;

public class Parts implements Parcelable {

    public List<FibContent> content;
    public List<Feedback> feedback;

    public Parts() {
    }

    /**
     * Picks feedback for a blank position. The first Feedback whose condition equals blankPosition
     * ignoring case wins and ends the scan; failing that, the last "default" entry is used.
     * Returns null when neither exists or feedback is null. For conditions ["default","2"],
     * position "2" gives the second entry's content, while "5" or an empty position gives the
     * first's.
     */
    public List<Content> getFeedback(String blankPosition) {
        List<Content> defFeedback = null;
        List<Content> conditionBased = null;
        if (feedback != null) {
            for (Feedback feedBk : feedback) {
                if (!TextUtils.isEmpty(blankPosition) && blankPosition.equalsIgnoreCase(feedBk.condition)) {
                    conditionBased = feedBk.content;
                    break;
                } else if ("default".equalsIgnoreCase(feedBk.condition)) {
                    defFeedback = feedBk.content;
                }
            }
        }
        return (conditionBased == null ? defFeedback : conditionBased);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.feedback);
    }

    protected Parts(Parcel in) {
        this.content = in.createTypedArrayList(FibContent.CREATOR);
        this.feedback = in.createTypedArrayList(Feedback.CREATOR);
    }

    public static final Parcelable.Creator<Parts> CREATOR = new Parcelable.Creator<Parts>() {
        @Override
        public Parts createFromParcel(Parcel source) {
            return new Parts(source);
        }

        @Override
        public Parts[] newArray(int size) {
            return new Parts[size];
        }
    };
}
