/*
 * Parcelable model for a multiple-choice question reply: status, settings and state strings, post
 * and download URLs, version, question title and an array of Actions. The two lookup methods apply
 * the same test to the actions array, one returning the first matching action and the other only
 * whether one exists. writeToParcel and the Parcel constructor move nine fields in one fixed
 * order, so a field added to one has to be added at the same place in the other.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class McqResponse implements Parcelable {


    /**
     * Key names for the action value and the actions list, and for the setup and attach commands.
     */
    public static final String KEY_ACTION = "action";

    public static final String KEY_ACTIONS = "actions";

    public static final String KEY_COMMAND_SETUP = "setup";
    public static final String KEY_COMMAND_ATTACH = "attach";


    private String statusCode;

    private String status;

    private String settings;

    private String postUrl;

    private String state;

    private String downloadUrl;


    /**
     * Null when the reply has no actions; the lookup methods below check for that.
     */
    private Actions[] actions;


    private String version;
    private String questionTitle;

    public McqResponse() {
    }

    public Actions[] getActions() {
        return actions;
    }

    /**
     * Returns the first action named "confirmationdialog" or "displayloadingerror", ignoring case.
     * The isEmpty guard applies only to the first name, but a null action also fails
     * equalsIgnoreCase, so empty or null names never match. Example: actions named "render" then
     * "DisplayLoadingError" return the second. Returns null when nothing matches or actions is
     * null or empty.
     */
    public Actions getConfirmationDialogAction() {
        if (actions != null && actions.length > 0) {
            for (Actions Action : actions) {
                if ((!TextUtils.isEmpty(Action.getAction()) &&
                        "confirmationdialog".equalsIgnoreCase(Action.getAction())) ||
                        "displayloadingerror".equalsIgnoreCase(Action.getAction())) {
                    return Action;
                }
            }
        }
        return null;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getSettings() {
        return settings;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Uses the same test as getConfirmationDialogAction and returns true exactly when that method
     * would return non-null, so the two must be changed together.
     */
    public boolean hasConfirmationDialog() {
        if (actions != null && actions.length > 0) {
            for (Actions Action : actions) {
                if ((!TextUtils.isEmpty(Action.getAction()) &&
                        "confirmationdialog".equalsIgnoreCase(Action.getAction())) ||
                        "displayloadingerror".equalsIgnoreCase(Action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setActions(Actions[] actions) {
        this.actions = actions;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints actions twice as an array reference, and the first label has no comma before
        // statusCode.
        return "McqResponse [Actions = " + actions + "statusCode = " + statusCode + ", status = " + status + ", settings = " + settings + ", postUrl = " + postUrl + ", state = " + state + ", downloadUrl = " + downloadUrl + ", actions = " + actions + ", version = " + version + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.statusCode);
        dest.writeString(this.status);
        dest.writeString(this.settings);
        dest.writeString(this.postUrl);
        dest.writeString(this.state);
        dest.writeString(this.downloadUrl);
        // A null array is written as a length of -1, and createTypedArray turns that back into
        // null.
        dest.writeTypedArray(this.actions, flags);
        dest.writeString(this.version);
        dest.writeString(this.questionTitle);
    }

    /**
     * Reads in write order; Actions.CREATOR rebuilds each element of the typed array.
     */
    protected McqResponse(Parcel in) {
        this.statusCode = in.readString();
        this.status = in.readString();
        this.settings = in.readString();
        this.postUrl = in.readString();
        this.state = in.readString();
        this.downloadUrl = in.readString();
        this.actions = in.createTypedArray(Actions.CREATOR);
        this.version = in.readString();
        this.questionTitle = in.readString();
    }

    public static final Creator<McqResponse> CREATOR = new Creator<McqResponse>() {
        @Override
        public McqResponse createFromParcel(Parcel source) {
            return new McqResponse(source);
        }

        @Override
        public McqResponse[] newArray(int size) {
            return new McqResponse[size];
        }
    };
}
