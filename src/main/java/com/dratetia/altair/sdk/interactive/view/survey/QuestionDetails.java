/*
 * Pairs a question key with a survey Question so both can travel through an Android Parcel.
 * writeToParcel writes the key and then the question, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two methods must change together.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.basics.survey.data.Question;

public class QuestionDetails implements Parcelable {

    private String questionKey;
    private Question question;

    public static final Parcelable.Creator<QuestionDetails> CREATOR = new Creator<QuestionDetails>() {
        @Override
        public QuestionDetails createFromParcel(Parcel source) {
            return new QuestionDetails(source);
        }

        @Override
        public QuestionDetails[] newArray(int size) {
            return new QuestionDetails[size];
        }
    };

    public QuestionDetails(String questionKey, Question question) {
        this.questionKey = questionKey;
        this.question = question;
    }

    public Question getQuestion() {
        return question;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionKey);
        dest.writeParcelable(question, flags);
    }

    protected QuestionDetails(Parcel in) {
        questionKey = in.readString();
        // Question's class loader is passed so the nested Parcelable class can be resolved when it
        // is read back.
        question = in.readParcelable(Question.class.getClassLoader());
    }
}
