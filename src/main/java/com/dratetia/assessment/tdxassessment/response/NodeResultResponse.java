/*
 * Parcelable model for a node-result reply, holding URLs, an array of Actions, the "@type" and
 * "@context" values, a status code and a RequestedResult. The two confirmation methods share one
 * test on the action names, one returning the first matching action and the other reporting
 * whether any match exists. The Parcel constructor and writeToParcel move seven fields in one
 * fixed order, so a field added to one must go at the same place in the other. postUrl,
 * downloadUrl and actions are public fields with no accessors.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NodeResultResponse implements Parcelable {

    public String postUrl, downloadUrl;
    public Actions[] actions;
    @SerializedName("@type")
    private String type;
    @SerializedName("@context")
    private String context;
    private String statusCode;
    private RequestedResult requestedResult;

    /**
     * The read order postUrl, downloadUrl, actions, type, context, statusCode, requestedResult
     * must match writeToParcel.
     */
    protected NodeResultResponse(Parcel in) {
        postUrl = in.readString();
        downloadUrl = in.readString();
        actions = in.createTypedArray(Actions.CREATOR);
        type = in.readString();
        context = in.readString();
        statusCode = in.readString();
        // Uses RequestedResult's class loader to resolve the class name stored in the Parcel.
        requestedResult = in.readParcelable(RequestedResult.class.getClassLoader());
    }

    /**
     * Returns the first action whose name is "confirmationdialog" or "displayloadingerror",
     * ignoring case; a null name matches neither because equalsIgnoreCase returns false. Returns
     * null when actions is null, empty or holds no match.
     */
    public Actions getConfirmationDialogAction() {
        if (actions != null && actions.length > 0) {
            for (Actions Action : actions) {
                if ("confirmationdialog".equalsIgnoreCase(Action.getAction()) ||
                        "displayloadingerror".equalsIgnoreCase(Action.getAction())) {
                    return Action;
                }
            }
        }
        return null;
    }

    public String getContext() {
        return context;
    }

    public RequestedResult getRequestedResult() {
        return requestedResult;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getType() {
        return type;
    }

    /**
     * Uses the same test as getConfirmationDialogAction, so it returns true exactly when that
     * method would not return null; keep the two in step.
     */
    public boolean hasConfirmationDialog() {
        if (actions != null && actions.length > 0) {
            for (Actions Action : actions) {
                if ("confirmationdialog".equalsIgnoreCase(Action.getAction()) ||
                        "displayloadingerror".equalsIgnoreCase(Action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setRequestedResult(RequestedResult requestedResult) {
        this.requestedResult = requestedResult;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postUrl);
        dest.writeString(downloadUrl);
        dest.writeTypedArray(actions, flags);
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(statusCode);
        // Writes the class name before the content, which is what lets readParcelable rebuild the
        // object; a null reference is written as null.
        dest.writeParcelable(requestedResult, flags);
    }

    public static final Creator<NodeResultResponse> CREATOR = new Creator<NodeResultResponse>() {
        @Override
        public NodeResultResponse createFromParcel(Parcel in) {
            return new NodeResultResponse(in);
        }

        @Override
        public NodeResultResponse[] newArray(int size) {
            return new NodeResultResponse[size];
        }
    };

}
