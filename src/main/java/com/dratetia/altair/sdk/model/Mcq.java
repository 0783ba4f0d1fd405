/*
 * Element subclass for a question with a prompt element, a list of option elements, feedback, hint
 * and rationale strings, and an allowMultiple flag. Setters and getters work on the fields
 * directly. writeToParcel sends the base Element fields and then these six values in field order,
 * and the protected constructor reads them back in the same order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Mcq extends Element {

    /**
     * Never replaced: getOptions exposes this list for callers to fill, and readList in the Parcel
     * constructor appends to it so each option keeps its own Element subclass.
     */
    private List<Element> options = new ArrayList<>();
    private Element prompt;
    private String feedback;
    private String hint;
    private String rationale;
    private boolean allowMultiple;

    /**
     * Because it takes an Element, this overloads rather than overrides the String setPrompt that
     * Element declares. The value comes back through getPrompt4.
     */
    public void setPrompt(Element prompt) {
        this.prompt = prompt;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }


    public void setRationale(String rationale) {
        this.rationale = rationale;
    }

    @Override
    public int getViewType() {
        return 1009;
    }

    public Mcq() {
    }

    public Element getPrompt4() {
        return prompt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.options);
        dest.writeParcelable(this.prompt, flags);
        dest.writeString(this.feedback);
        dest.writeString(this.hint);
        dest.writeString(this.rationale);
        // The flag travels as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        dest.writeByte(this.allowMultiple ? (byte) 1 : (byte) 0);
    }

    public String getFeedback2() {
        return feedback;
    }

    public String getRationale() {
        return rationale;
    }

    public List<Element> getOptions() {
        return options;
    }

    protected Mcq(Parcel in) {
        super(in);
        in.readList(this.options, Element.class.getClassLoader());
        this.prompt = in.readParcelable(Element.class.getClassLoader());
        this.feedback = in.readString();
        this.hint = in.readString();
        this.rationale = in.readString();
        this.allowMultiple = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Mcq> CREATOR = new Parcelable.Creator<Mcq>() {
        @Override
        public Mcq createFromParcel(Parcel source) {
            return new Mcq(source);
        }

        @Override
        public Mcq[] newArray(int size) {
            return new Mcq[size];
        }
    };
}
