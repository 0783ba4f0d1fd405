/*
 * Holds one action of a parsed response and carries it between Android components as a Parcel. It
 * has getters but no setters, and the no-arg constructor leaves every field null, so values arrive
 * through the Parcel constructor. writeToParcel and that constructor must keep the same field
 * order, and they hand the two arrays and the nested response to those types' own CREATORs.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One action of a TDX response: its name (layout, confirmationdialog, updatecontrol ...), the
 * client id it addresses, its display items (which TdxParser enriches with graph JSON), its
 * commands, the dialog texts and, for node results, the nested node result response.
 */
public class Actions implements Parcelable {
    private String action;
    private String clientId;
    private DisplayItem[] displayItems;
    private Commands[] commands;
    private String title;
    private String text;
    private String message;
    private NodeResultResponse nodeResultResponse;

    public Actions() {
    }

    protected Actions(Parcel in) {
        action = in.readString();
        clientId = in.readString();
        // createTypedArray gives null when writeTypedArray was given null, so both arrays may be
        // null after a round trip; each element is rebuilt by the DisplayItem or Commands CREATOR.
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        commands = in.createTypedArray(Commands.CREATOR);
        title = in.readString();
        text = in.readString();
        message = in.readString();
        // readParcelable reads the class name that writeParcelable stored and resolves it with
        // this class loader; a null nodeResultResponse comes back as null.
        nodeResultResponse = in.readParcelable(NodeResultResponse.class.getClassLoader());
    }

    public static final Creator<Actions> CREATOR = new Creator<Actions>() {
        @Override
        public Actions createFromParcel(Parcel in) {
            return new Actions(in);
        }

        @Override
        public Actions[] newArray(int size) {
            return new Actions[size];
        }
    };

    public String getAction() {
        return action;
    }

    public String getClientId() {
        return clientId;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public Commands[] getCommands() {
        return commands;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }

    public NodeResultResponse getNodeResultResponse() {
        return nodeResultResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(clientId);
        // These writes must stay in step with the reads in the Parcel constructor; an array
        // written in a different position would be read into the wrong field.
        dest.writeTypedArray(displayItems, flags);
        dest.writeTypedArray(commands, flags);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(message);
        dest.writeParcelable(nodeResultResponse, flags);
    }
}
