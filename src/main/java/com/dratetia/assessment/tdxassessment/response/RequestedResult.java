/*
 * Carries the result returned for one answered item: correctness flags, raw and normalized scores,
 * status strings, a timestamp and the owning node. Gson maps type and context from the JSON keys
 * "@type" and "@context", and those two fields have no accessors here. As a Parcelable, the class
 * writes its ten fields in a fixed order, and the Parcel constructor reads them back in that same
 * order.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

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

    @SerializedName("@type")
    private String type;
    @SerializedName("@context")
    private String context;
    private String timestamp;
    private String ownerNode;
    private boolean correct;
    private double normalizedItemScore;
    private String correctness;
    private double itemScore;
    private String status;
    private String itemStatus;

    public String getCorrectness() {
        return correctness;
    }

    public void setCorrectness(String correctness) {
        this.correctness = correctness;
    }

    public double getItemScore() {
        return itemScore;
    }

    /**
     * Takes an int and widens it to double, so a value set here is always whole; for example, 3
     * becomes 3.0. Fractional scores can still arrive through JSON or a Parcel.
     */
    public void setItemScore(int itemScore) {
        this.itemScore = itemScore;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getNormalizedItemScore() {
        return normalizedItemScore;
    }

    /**
     * Widens an int to double in the same way as setItemScore.
     */
    public void setNormalizedItemScore(int normalizedItemScore) {
        this.normalizedItemScore = normalizedItemScore;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public RequestedResult() {
    }

    public String getOwnerNode() {
        return ownerNode;
    }

    public void setOwnerNode(String ownerNode) {
        this.ownerNode = ownerNode;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order, with status placed before the
        // scores. The Parcel constructor must keep this exact sequence.
        dest.writeString(type);
        dest.writeString(context);
        dest.writeString(timestamp);
        dest.writeString(ownerNode);
        // The boolean travels as one byte and reads back as true for any nonzero value.
        dest.writeByte((byte) (correct ? 1 : 0));
        dest.writeString(status);
        dest.writeDouble(normalizedItemScore);
        dest.writeString(correctness);
        dest.writeDouble(itemScore);
        dest.writeString(itemStatus);
    }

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
