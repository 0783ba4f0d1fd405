package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * The type McqResponse response.
 */
public
class McqResponse implements Parcelable {
    /**
     * The Key action.
     */
    public static final String KEY_ACTION = "action";
    /**
     * The Key actions.
     */
    public static final String KEY_ACTIONS = "actions";
    /**
     * The Key command attach.
     */
    public static final String KEY_COMMAND_ATTACH = "attach";
    /**
     * The Key command setup.
     */
    public static final String KEY_COMMAND_SETUP = "setup";
    /**
     * The Creator.
     */
    public static final Creator<McqResponse> CREATOR = new Creator<McqResponse>() {
        // The platform uses this to rebuild instances and arrays from a parcel. It must stay
        // public, static and named CREATOR.
        @Override
        public McqResponse createFromParcel(Parcel in) {
            return new McqResponse(in);
        }

        @Override
        public McqResponse[] newArray(int size) {
            return new McqResponse[size];
        }
    };
    private String statusCode;
    private String status;
    @SuppressWarnings("unused")
    private String settings;
    private String postUrl;
    private String state;
    /**
     * Gets download url.
     *
     * @return the download url
     */
    @SuppressWarnings("WeakerAccess")
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    private String downloadUrl;
    private Actions[] actions;
    @SuppressWarnings("unused")
    private String version;
    private String questionTitle;
    /**
     * Instantiates a new Mcq response.
     */
    public McqResponse() {
    }

    /**
     * Instantiates a new Mcq response.
     *
     * @param in the in
     */
    protected McqResponse(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. A parcel has no field
        // names, so any change to one method must be mirrored in the other, or later fields are
        // read from the wrong position.
        statusCode = in.readString();
        status = in.readString();
        settings = in.readString();
        postUrl = in.readString();
        state = in.readString();
        downloadUrl = in.readString();
        // Pairs with writeTypedArray. A null array comes back as null, and each element is rebuilt
        // through Actions.CREATOR.
        actions = in.createTypedArray(Actions.CREATOR);
        version = in.readString();
        questionTitle = in.readString();
    }

    /**
     * Gets actions.
     *
     * @return the actions
     */
    public Actions[] getActions() {
        return this.actions;
    }

    /**
     * Gets confirmation dailog action.
     *
     * @return the confirmation dailog action
     */
    public Actions getConfirmationDialogAction() {
        // Returns the first action named confirmationdialog or displayloadingerror, ignoring case,
        // or null if there is none. The isEmpty guard covers only the first name. A null name
        // still matches neither, because equalsIgnoreCase returns false for null.
        if (this.actions != null && this.actions.length > 0) {
            for (Actions action : this.actions) {
                if ((!TextUtils.isEmpty(action.getAction()) && "confirmationdialog".equalsIgnoreCase(action.getAction())) ||
                        "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Gets post url.
     *
     * @return the post url
     */
    @SuppressWarnings("unused")
    public String getPostUrl() {
        return this.postUrl;
    }

    /**
     * Gets question title.
     *
     * @return the question title
     */
    public String getQuestionTitle() {
        return this.questionTitle;
    }

    /**
     * Gets settings.
     *
     * @return the settings
     */
    @SuppressWarnings("unused")
    public String getSettings() {
        return this.settings;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    @SuppressWarnings("WeakerAccess")
    public String getState() {
        return state;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * Gets status code.
     *
     * @return the status code
     */
    public String getStatusCode() {
        return this.statusCode;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    @SuppressWarnings("unused")
    public String getVersion() {
        return this.version;
    }

    /**
     * Has confirmation dailog boolean.
     *
     * @return the boolean
     */
    public boolean hasConfirmationDialog() {
        // Uses the same test as getConfirmationDialogAction. Keep the two conditions identical so
        // that this is true exactly when that method returns a non-null action.
        if (this.actions != null && this.actions.length > 0) {
            for (Actions action : this.actions) {
                if ((!TextUtils.isEmpty(action.getAction()) && "confirmationdialog".equalsIgnoreCase(action.getAction())) ||
                        "displayloadingerror".equalsIgnoreCase(action.getAction())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets actions.
     *
     * @param actions the actions
     */
    @SuppressWarnings("unused")
    public void setActions(Actions[] actions) {
        this.actions = actions;
    }

    /**
     * Sets download url.
     *
     * @param downloadUrl the download url
     */
    @SuppressWarnings("unused")
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets post url.
     *
     * @param postUrl the post url
     */
    @SuppressWarnings("unused")
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /**
     * Sets question title.
     *
     * @param questionTitle the question title
     */
    @SuppressWarnings("unused")
    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    /**
     * Sets settings.
     *
     * @param settings the settings
     */
    @SuppressWarnings("unused")
    public void setSettings(String settings) {
        this.settings = settings;
    }

    /**
     * Sets state.
     *
     * @param state the state
     */
    @SuppressWarnings("unused")
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    @SuppressWarnings("unused")
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Sets status code.
     *
     * @param statusCode the status code
     */
    @SuppressWarnings("unused")
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    @SuppressWarnings("unused")
    public void setVersion(String version) {
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists the fields through their own toString, and arrays through Arrays.toString.
        // questionTitle is not included.
        return
                "McqResponse [" +
                        "Actions = " + Arrays.toString(actions) +
                        "statusCode = " + statusCode + ", " +
                        "status = " + status + ", " +
                        "settings = " + settings + ", " +
                        "postUrl = " + postUrl + ", " +
                        "state = " + state + ", " +
                        "downloadUrl = " + downloadUrl + ", " +
                        "actions = " + Arrays.toString(actions) +", "+
                        "version = " + version +
                        "]";
    }

    @Override
    public int describeContents() {
        // Nothing here writes a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the parcel constructor. Strings that are null are written
        // as null markers and read back as null.
        dest.writeString(statusCode);
        dest.writeString(status);
        dest.writeString(settings);
        dest.writeString(postUrl);
        dest.writeString(state);
        dest.writeString(downloadUrl);
        // Writes the array length, or a null marker, followed by each element through its own
        // writeToParcel. The flags are passed through to each element.
        dest.writeTypedArray(actions, flags);
        dest.writeString(version);
        dest.writeString(questionTitle);

    }
}
