/*
 * Represents a whole multiple-choice set: id, title, type and schema strings, plus a stimulus part
 * and a body whose parts are the questions. The set is parcelled as a whole.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

public class McqDataSet implements Parcelable{
    public String id;
    public String title;
    public String type;
    public String schema;
    public Part stimulus;
    public Body body;

    public String id() {
        return this.id;
    }

    /**
     * Counts the body's parts, giving 0 when either the body or its parts list is missing.
     */
    public int noOfQuestions() { return body != null && body.parts != null ? body.parts.size() : 0; }

    public String title() {
        return this.title;
    }

    public String type() {
        return  this.type;
    }

    public McqDataSet() {
    }

    public static final Creator<McqDataSet> CREATOR = new Creator<McqDataSet>() {
        @Override
        public McqDataSet createFromParcel(Parcel in) {
            return new McqDataSet(in);
        }

        @Override
        public McqDataSet[] newArray(int size) {
            return new McqDataSet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: four strings, then the stimulus, then the
     * body. Each nested object is read back with its own class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(schema);
        dest.writeParcelable(stimulus,flags);
        dest.writeParcelable(body,flags);
    }

    protected McqDataSet(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        schema = in.readString();
        stimulus = in.readParcelable(Part.class.getClassLoader());
        body = in.readParcelable(Body.class.getClassLoader());
    }
}
