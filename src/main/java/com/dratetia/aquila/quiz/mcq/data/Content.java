/*
 * Parcelable model of one question interaction: prompt, choices, validation, feedback entries and
 * a max-choices count, with plain id, type, text, value and schema strings. getQuestion unwraps
 * the prompt's content list, getCorrectAnswer takes the first validated choice id, and getFeedback
 * picks the feedback content for a given answer. Part finds this object among its contents by its
 * type string.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

public class Content implements Parcelable {

    // Schema
    public ArrayList<Choice> choices; // array of choices
    public com.dratetia.aquila.common.data.Content prompt;
    public Validation validation;
    /**
     * McqCardView inflates checkboxes when this is above 1 and radio buttons otherwise, so the
     * default 0 gives radio buttons.
     */
    public int maxChoices; // max choices

    public String id;
    public String type;
    public String text;
    public String value;
    public String schema;
    public List<Feedback> feedback;

    /**
     * The constructor must read fields in exactly the order writeToParcel writes them, because
     * Parcel reads are positional and one swap shifts every later field.
     */
    protected Content(Parcel in) {
        text = in.readString();
        type = in.readString();
        id = in.readString();
        schema = in.readString();
        choices = in.createTypedArrayList(Choice.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
        maxChoices = in.readInt();
        prompt = in.readParcelable(com.dratetia.aquila.common.data.Content.class.getClassLoader());
        value = in.readString();
    }

    public Content() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
        parcel.writeString(type);
        parcel.writeString(id);
        parcel.writeString(schema);
        parcel.writeTypedList(choices);
        parcel.writeParcelable(validation, flags);
        parcel.writeTypedList(feedback);
        parcel.writeInt(maxChoices);
        parcel.writeParcelable(prompt, flags);
        parcel.writeString(value);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /**
     * Only the first entry of correctChoices counts as the answer; the result is null when there
     * is no validation or the list is empty.
     */
    public String getCorrectAnswer() {
        return validation != null && !validation.correctChoices.isEmpty() ? validation.correctChoices.get(0) : null;
    }

    public MediaType type() {
        return MediaType.of(type);
    }

    public List<com.dratetia.aquila.common.data.Content> getQuestion() {
        return prompt != null && prompt.content != null ? prompt.content : null;
    }

    /**
     * The loop returns the content of the first entry whose condition equals the answer, ignoring
     * case, and stops there. A "default" entry met before that match is remembered and used only
     * if nothing matches. For example, answer "b" with entries default, a gives the default
     * content, while default, b gives b's content. The result is null when feedback is null or no
     * entry qualifies.
     */
    public List<com.dratetia.aquila.common.data.Content> getFeedback(String userAnswer) {
        List<com.dratetia.aquila.common.data.Content> feedbackContent = null;
        List<com.dratetia.aquila.common.data.Content> defaultFeedback = null;
        if (feedback != null) {
            for (Feedback fb : feedback) {
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.equalsIgnoreCase(fb.condition)) {
                    feedbackContent = fb.content;
                    break;
                }
                if ("default".equalsIgnoreCase(fb.condition)) {
                    defaultFeedback = fb.content;
                }
            }
            feedbackContent = feedbackContent == null ? defaultFeedback : feedbackContent;
        }
        return feedbackContent;
    }

}
