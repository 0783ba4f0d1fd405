/*
 * Holds the reply to a node result request: the post and download URLs, a list of actions, the
 * "@type" and "@context" values, a status code and a nested requested result. The object moves
 * across Android Parcels, with writeToParcel and the protected constructor sharing one field
 * order. Two lookups, getConfirmationDialogAction and hasConfirmationDialog, scan the actions with
 * the same test, so a caller can check for a dialog and then fetch it.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The type NodeResultResponse response.
 */
public
class NodeResultResponse implements Parcelable {
    /**
     * The Post url.
     */
    @SuppressWarnings("WeakerAccess")
    public String postUrl;
    /**
     * The Download url.
     */
    @SuppressWarnings("WeakerAccess")
    public String downloadUrl;
    /**
     * The Actions.
     */
    @SuppressWarnings("WeakerAccess")
    public Actions[] actions;
    @SuppressWarnings("unused")
    @SerializedName("@type")
    private String type;
    @SuppressWarnings("unused")
    @SerializedName("@context")
    private String context;
    @SuppressWarnings("unused")
    private String statusCode;
    /**
     * Nested object parceled with its class name, unlike actions, which are parceled as a typed
     * array.
     */
    private RequestedResult requestedResult;

    /**
     * Instantiates a new Node result response.
     *
     * @param in the in
     */
    protected NodeResultResponse(Parcel in) {
        // This order must match writeToParcel exactly. Moving one read shifts every later value
        // into the wrong field.
        postUrl = in.readString();
        downloadUrl = in.readString();
        actions = in.createTypedArray(Actions.CREATOR);
        type = in.readString();
        context = in.readString();
        statusCode = in.readString();
        // readParcelable needs a class loader that can find RequestedResult, so it uses that
        // class's own loader.
        requestedResult = in.readParcelable(RequestedResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postUrl);
        dest.writeString(downloadUrl);
        // writeTypedArray writes a length and then each element without a class name. That is why
        // the constructor reads it back with Actions.CREATOR. A null array comes back as null.
        dest.writeTypedArray(actions, flags);
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(statusCode);
        dest.writeParcelable(requestedResult, flags);
    }

    /**
     * Gets confirmation dailog action.
     *
     * @return the confirmation dailog action
     */
    public Actions getConfirmationDialogAction() {
        // Returns the first match in array order. The match is case-insensitive, and a constant
        // string is compared with the action name, so a null name counts as no match. For example,
        // the actions "navigate", "DisplayLoadingError", "confirmationdialog" return the second
        // entry.
        if (this.actions != null && this.actions.length > 0) {
            for (Actions action : this.actions) {
                if ("confirmationdialog".equalsIgnoreCase(action.getAction())
                        || "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return action;
                }
            }
        }
        // Returned when actions is null, empty, or holds no matching name.
        return null;
    }

    /**
     * Gets context.
     *
     * @return the context
     */
    public String getContext() {
        return this.context;
    }

    /**
     * Gets requestedResult.
     *
     * @return the requestedResult
     */
    public RequestedResult getRequestedResult() {
        return this.requestedResult;
    }

    /**
     * Gets statusCode.
     *
     * @return the statusCode
     */
    public String getStatusCode() {
        return this.statusCode;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * Has confirmation dailog boolean.
     *
     * @return the boolean
     */
    public boolean hasConfirmationDialog() {
        // Uses the same two names as getConfirmationDialogAction, so it is true exactly when that
        // method returns non-null. Change both together.
        if (this.actions != null && this.actions.length > 0) {
            for (Actions action : this.actions) {
                if ("confirmationdialog".equalsIgnoreCase(action.getAction())
                        || "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    @SuppressWarnings("unused")
    public void setContext(String context) {
        this.context = context;
    }

    /**
     * Sets requestedResult.
     *
     * @param requestedResult the requestedResult
     */
    @SuppressWarnings("unused")
    public void setRequestedResult(RequestedResult requestedResult) {
        this.requestedResult = requestedResult;
    }

    /**
     * Sets statusCode.
     *
     * @param statusCode the statusCode
     */
    @SuppressWarnings("unused")
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    @SuppressWarnings("unused")
    public void setType(String type) {
        this.type = type;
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
