/*
 * Holds one configuration entry: a break flag, an id, a graph id and a user response whose type
 * varies. Gson maps the JSON keys "break" and "graphID" onto configBreak and graphId. The
 * Parcelable methods write the fixed fields first, then a numeric marker that tells the Parcel
 * constructor which of three types, if any, follows.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config implements Parcelable {
    private static final String TAG = Config.class.getSimpleName();


    /**
     * break is a Java keyword, so the JSON key needs this annotation to land on a field with a
     * legal name.
     */
    @SerializedName("break")
    private boolean configBreak;
    private String id;

    @SerializedName("graphID")
    private String graphId;

    // String or List<String> or Double
    private Object userResponse;

    public String getGraphId() {
        return graphId;
    }

    public String getId() {
        return id;
    }

    public Object getUserResponse() {
        return userResponse;
    }

    public boolean isConfigBreak() {
        return configBreak;
    }


    public void setConfigBreak(boolean configBreak) {
        this.configBreak = configBreak;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserResponse(Object userResponse) {
        this.userResponse = userResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.configBreak ? 1 : 0));
        dest.writeString(this.id);
        dest.writeString(this.graphId);

        // Only a List, String or Double userResponse is written, preceded by a type marker. Any
        // other type, including null, adds only the marker 0 after graphId.
        if (userResponse instanceof List) {
            dest.writeInt(1);
            dest.writeList((List) this.userResponse);
        } else if (userResponse instanceof String) {
            dest.writeInt(2);
            dest.writeString((String) this.userResponse);
        } else if (userResponse instanceof Double) {
            dest.writeInt(3);
            dest.writeDouble((double) this.userResponse);
        } else {
            dest.writeInt(0);
        }
    }

    public Config() {
    }

    protected Config(Parcel in) {
        this.configBreak = in.readByte() != 0;
        this.id = in.readString();
        this.graphId = in.readString();

        // The marker decides what to read next: 1 reads a list, 2 a string and 3 a double. For
        // example, a Double of 2.5 was written as 3 followed by 2.5 and comes back as a Double.
        // Marker 0, or any other value, reads nothing more and leaves userResponse null.
        int responseType = in.readInt();
        if (responseType == 1) {
            this.userResponse = in.readArrayList(Config.class.getClassLoader());
        } else if (responseType == 2) {
            this.userResponse = in.readString();
        } else if (responseType == 3) {
            this.userResponse = in.readDouble();
        }
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
