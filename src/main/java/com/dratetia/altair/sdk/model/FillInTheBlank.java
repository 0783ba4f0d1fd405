/*
 * An exercise element with a live list of blank elements, answer and hint sub-elements, and
 * prompt, explanation and feedback strings. Its parcel block follows the base Element block in the
 * order blanks, answer, hint, prompt, explanation, feedback, and the Parcel constructor reads it
 * back in that order. setAnswer and setHint write the fields that getAnswer2 and getHint2 read.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FillInTheBlank extends Element {

    private List<Element> blanks = new ArrayList<>();
    private Element answer2;
    private Element hint2;
    private String prompt2;
    private String explanation2;
    private String feedback2;

    public FillInTheBlank() {
    }

    /**
     * Returns the live list; callers add blanks to it directly.
     */
    public List<Element> getBlanks() {
        return blanks;
    }

    public void setAnswer(Element answer2) {
        this.answer2 = answer2;
    }

    public void setHint(Element hint2) {
        this.hint2 = hint2;
    }

    public void setPrompt2(String prompt2) {
        this.prompt2 = prompt2;
    }

    public void setFeedback2(String feedback2) {
        this.feedback2 = feedback2;
    }

    public void setExplanation2(String explanation2) {
        this.explanation2 = explanation2;
    }

    @Override
    public int getViewType() {
        return 1040;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Element getAnswer2() {
        return answer2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.blanks);
        // answer2 and hint2 may be null. writeParcelable then writes a null marker and
        // readParcelable returns null, so an unset answer stays unset after a round trip.
        dest.writeParcelable(this.answer2, flags);
        dest.writeParcelable(this.hint2, flags);
        dest.writeString(this.prompt2);
        dest.writeString(this.explanation2);
        dest.writeString(this.feedback2);
    }

    public Element getHint2() {
        return hint2;
    }

    public String getPrompt2() {
        return prompt2;
    }

    public String getExplanation2() {
        return explanation2;
    }

    public static final Parcelable.Creator<FillInTheBlank> CREATOR =
            new Parcelable.Creator<FillInTheBlank>() {
                public FillInTheBlank createFromParcel(Parcel source) {
                    return new FillInTheBlank(source);
                }

                public FillInTheBlank[] newArray(int size) {
                    return new FillInTheBlank[size];
                }
            };

    protected FillInTheBlank(Parcel in) {
        super(in);
        this.blanks = new ArrayList<>();
        // Entries are rebuilt through each element class's CREATOR, found via Element's class
        // loader, and appended in the order they were written.
        in.readList(this.blanks, Element.class.getClassLoader());
        this.answer2 = in.readParcelable(Element.class.getClassLoader());
        this.hint2 = in.readParcelable(Element.class.getClassLoader());
        this.prompt2 = in.readString();
        this.explanation2 = in.readString();
        this.feedback2 = in.readString();
    }
}
