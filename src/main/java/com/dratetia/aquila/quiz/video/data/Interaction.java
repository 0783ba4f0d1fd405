package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.quiz.mcq.data.Validation;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * One question of a video quiz: prompt, choices (each a Content whose id is the choice id),
 * the correct choice ids and the feedback per answer. A maxChoices above 1 allows several answers.
 */
public class Interaction implements Parcelable {
    // Schema
    public String id;
    public String type;
    public Content prompt;
    public List<Content> choices;
    public int maxChoices;
    public Validation validation;
    public List<Feedback> feedback;

    protected Interaction(Parcel in) {
        id = in.readString();
        type = in.readString();
        prompt = in.readParcelable(Content.class.getClassLoader());
        choices = in.createTypedArrayList(Content.CREATOR);
        maxChoices = in.readInt();
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
    }

    public Interaction() {}

    public List<Content> choices() {
        return choices;
    }

    public int choiceCount() {
        return choices != null ? choices.size() : 0;
    }

    public int maxChoices() {
        return maxChoices;
    }

    public boolean hasValidation() {
        return validation != null && validation.correctChoices != null && !validation.correctChoices.isEmpty();
    }

    public List<String> getCorrectChoices() {
        return validation != null ? validation.correctChoices : null;
    }

    /**
     * True when the answer ids are exactly the correct choice ids (in any order). Without
     * validation or without an answer, false.
     */
    public boolean evaluate(Collection<String> answerIds) {
        if (!hasValidation() || answerIds == null || answerIds.isEmpty()) {
            return false;
        }
        return new HashSet<>(answerIds).equals(new HashSet<>(validation.correctChoices));
    }

    /**
     * The feedback whose condition matches the answer, ignoring case, or else the "default" one;
     * null when neither exists.
     */
    public List<Content> getFeedback(String answerId) {
        List<Content> feedbackContent = null;
        List<Content> defaultFeedback = null;
        if (feedback != null) {
            for (Feedback fb : feedback) {
                if (fb == null) continue;
                if (!TextUtils.isEmpty(answerId) && answerId.equalsIgnoreCase(fb.condition)) {
                    feedbackContent = fb.content;
                    break;
                }
                if ("default".equalsIgnoreCase(fb.condition)) {
                    defaultFeedback = fb.content;
                }
            }
        }
        return feedbackContent != null ? feedbackContent : defaultFeedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(prompt, flags);
        dest.writeTypedList(choices);
        dest.writeInt(maxChoices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
    }

    public static final Creator<Interaction> CREATOR = new Creator<Interaction>() {
        @Override
        public Interaction createFromParcel(Parcel in) {
            return new Interaction(in);
        }

        @Override
        public Interaction[] newArray(int size) {
            return new Interaction[size];
        }
    };
}
