/*
 * Element subclass holding a list of option elements, question and answer strings, and a left and
 * a right item element. Values are assigned through setters and read through getters.
 * writeToParcel sends the base Element fields, then options, questionText, answerText, leftItem
 * and rightItem; the protected constructor, reached through CREATOR, reads them in that same
 * order.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MatchingGame extends Element {

    /**
     * The same list object lives for the whole instance. getOptions returns it for callers to
     * fill, and readList in the Parcel constructor appends decoded elements to it, each restored
     * as its recorded subclass.
     */
    private List<Element> options = new ArrayList<>();
    private String questionText;
    private String answerText;
    private Element leftItem;
    private Element rightItem;

    public List<Element> getOptions() {
        return options;
    }

    public void setLeftItem(Element leftItem) {
        this.leftItem = leftItem;
    }

    public void setRightItem(Element rightItem) {
        this.rightItem = rightItem;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    @Override
    public int getViewType() {
        return 1029;
    }

    public MatchingGame() {
    }

    public Element getLeftItem() {
        return leftItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.options);
        dest.writeString(this.questionText);
        dest.writeString(this.answerText);
        // Each item is written together with its class name, so either one may be null or any
        // Element subclass and comes back as that same type.
        dest.writeParcelable(this.leftItem, flags);
        dest.writeParcelable(this.rightItem, flags);
    }

    public Element getRightItem() {
        return rightItem;
    }

    public String getAnswerText() {
        return answerText;
    }

    public String getQuestionText() {
        return questionText;
    }

    protected MatchingGame(Parcel in) {
        super(in);
        in.readList(this.options, Element.class.getClassLoader());
        this.questionText = in.readString();
        this.answerText = in.readString();
        this.leftItem = in.readParcelable(Element.class.getClassLoader());
        this.rightItem = in.readParcelable(Element.class.getClassLoader());
    }

    public static final Parcelable.Creator<MatchingGame> CREATOR = new Parcelable.Creator<MatchingGame>() {
        @Override
        public MatchingGame createFromParcel(Parcel source) {
            return new MatchingGame(source);
        }

        @Override
        public MatchingGame[] newArray(int size) {
            return new MatchingGame[size];
        }
    };
}
