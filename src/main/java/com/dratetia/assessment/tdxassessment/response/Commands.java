/*
 * Pairs a command string with its question id and an Args object, and parcels all three so the
 * command can be passed between Android components. The only declared constructor reads from a
 * Parcel, and CREATOR calls it.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Commands implements Parcelable {
    private Args args;
    private String command;
    private String questionId;

    public Args getArgs() {
        return args;
    }

    public String getCommand() {
        return command;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return
                "Commands [args = " + args + ", command = " + command + ", questionId = " + questionId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // args goes first as a nested Parcelable with its class name, so the constructor must read
        // it first, with the Args class loader, before the two strings; a null args is written and
        // read back as null.
        dest.writeParcelable(args, flags);
        dest.writeString(command);
        dest.writeString(questionId);
    }

    protected Commands(Parcel in) {
        args = in.readParcelable(Args.class.getClassLoader());
        command = in.readString();
        questionId = in.readString();
    }

    public static final Creator<Commands> CREATOR = new Creator<Commands>() {
        @Override
        public Commands createFromParcel(Parcel in) {
            return new Commands(in);
        }

        @Override
        public Commands[] newArray(int size) {
            return new Commands[size];
        }
    };
}
