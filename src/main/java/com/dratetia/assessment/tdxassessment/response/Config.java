/*
 * Holds one item's settings from JSON: a break flag, an id, a graph id, an alignment and a user
 * response of varying type. Gson maps the JSON keys "break" and "graphID" onto Java fields through
 * annotations. The item also moves through an Android Parcel, where the user response is written
 * behind an int tag, the same scheme Args uses, and read back by the Parcel constructor.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Config implements Parcelable {
    /**
     * "break" is a reserved word in Java, so the JSON key is mapped onto configBreak instead.
     */
    @SerializedName("break")
    private boolean configBreak;
    private String id;
    public String align;
    /**
     * Maps the JSON key "graphID", whose capital letters differ from the field name.
     */
    @SerializedName("graphID")
    private String graphId;
    /**
     * Only a List, String or Double keeps its value through a parcel; any other value, including
     * null, returns as null.
     */
    private Object userResponse;

    public Config() {
    }

    /**
     * Reads in writeToParcel's order: flag byte, id, graph id, tagged response, then align.
     */
    protected Config(Parcel in) {
        configBreak = in.readByte() != 0;
        id = in.readString();
        graphId = in.readString();
        // writeToParcel puts a tag before the response telling which form follows
        int responseKind = in.readInt();
        // Tag 1 reads an ArrayList, 2 a String and 3 a double boxed as Double; tag 0 reads nothing
        // and leaves the response null.
        if (responseKind == 1)
            userResponse = in.readArrayList(Config.class.getClassLoader());
        else if (responseKind == 2)
            userResponse = in.readString();
        else if (responseKind == 3)
            userResponse = in.readDouble();
        // Read after the response because it is written after it; moving either read alone would
        // mix up the values.
        align = in.readString();
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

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
        dest.writeByte((byte) (configBreak ? 1 : 0));
        dest.writeString(id);
        dest.writeString(graphId);
        // The tag comes first so the reader picks the matching read call; for example a Double 2.5
        // is written as 3 then 2.5.
        if (userResponse instanceof List) {
            dest.writeInt(1);
            dest.writeList((List) userResponse);
        } else if (userResponse instanceof String) {
            dest.writeInt(2);
            dest.writeString((String) userResponse);
        } else if (userResponse instanceof Double) {
            dest.writeInt(3);
            dest.writeDouble((Double) userResponse);
        } else
            dest.writeInt(0);
        // Written last to match the constructor's final read.
        dest.writeString(align);
    }
}
