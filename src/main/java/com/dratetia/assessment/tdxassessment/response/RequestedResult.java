/*
 * Holds one result record with timestamp, owner node, correctness, status and two scores. Two more
 * fields are filled by Gson from the JSON keys "@type" and "@context". The public no-argument
 * constructor gives an empty instance to fill, and the Parcelable methods write and read all ten
 * fields in one shared order. The type and context values have no accessors here, so they are set
 * only through JSON mapping or the parcel.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestedResult implements Parcelable {

    public static final Creator<RequestedResult> CREATOR = new Creator<RequestedResult>() {
        @Override
        public RequestedResult createFromParcel(Parcel in) {
            return new RequestedResult(in);
        }

        @Override
        public RequestedResult[] newArray(int size) {
            return new RequestedResult[size];
        }
    };

    @com.google.gson.annotations.SerializedName("@type")
    private String type;

    @com.google.gson.annotations.SerializedName("@context")
    private String context;

    private String timestamp;
    private String ownerNode;
    private boolean correct;
    private String status;
    /**
     * Stored as a double, so fractional scores survive both JSON mapping and the parcel.
     */
    private double normalizedItemScore;
    private String correctness;
    private double itemScore;
    private String itemStatus;

    public RequestedResult() {
    }

    public String getCorrectness() {
        return correctness;
    }

    public double getItemScore() {
        return itemScore;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public double getNormalizedItemScore() {
        return normalizedItemScore;
    }

    public String getOwnerNode() {
        return ownerNode;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setCorrectness(String correctness) {
        this.correctness = correctness;
    }

    /**
     * Takes an int, which is widened into the double field; for example, 3 is stored as 3.0.
     */
    public void setItemScore(int itemScore) {
        this.itemScore = itemScore;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setNormalizedItemScore(int normalizedItemScore) {
        this.normalizedItemScore = normalizedItemScore;
    }

    public void setOwnerNode(String ownerNode) {
        this.ownerNode = ownerNode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean goes out as one byte and both scores as doubles. The Parcel constructor reads in
     * this exact order, so a new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(timestamp);
        dest.writeString(ownerNode);
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeString(status);
        dest.writeDouble(normalizedItemScore);
        dest.writeString(correctness);
        dest.writeDouble(itemScore);
        dest.writeString(itemStatus);
    }

    /**
     * Any byte other than 0 reads back as correct.
     */
    protected RequestedResult(Parcel in) {
        type = in.readString();
        context = in.readString();
        timestamp = in.readString();
        ownerNode = in.readString();
        correct = in.readByte() != 0;
        status = in.readString();
        normalizedItemScore = in.readDouble();
        correctness = in.readString();
        itemScore = in.readDouble();
        itemStatus = in.readString();
    }
}
