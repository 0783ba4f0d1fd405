package com.dratetia.assessment.mediashare.solbevo.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One video quiz question: the prompt (its first child holds the answer state: answered, correct,
 * attempts, feedback, the quiz type), the options to choose from, and the titled content groups.
 */
public class Interaction implements Parcelable {
    public String id;
    public String type;
    public String status;
    public Content prompt;
    public List<Content> options;
    public List<Content> contents;
    public Content defaultContent;
    /** 1 for a single-choice question (the presenter sets it; not parcelled). */
    public int subInteractionId;
    /** The ids of the correct options when the answer key is known (the summary marks right/wrong only then). */
    public List<String> correctResponse;

    public Interaction() {
    }

    public List<Content> getChoices() {
        return options;
    }

    public List<String> getCorrectAnswerIds() {
        return correctResponse;
    }

    public int getContentCount() {
        return contents != null ? contents.size() : 0;
    }

    /** How many options are correct: more than one makes the question multiple select. */
    public int getAnswerCount() {
        int count = 0;
        if (options != null) {
            for (Content option : options) {
                if (option != null && option.correct) count++;
            }
        }
        return count;
    }

    /** True when the checked ids are exactly the correct options. */
    public boolean isCorrect(Collection<String> checkedIds) {
        if (options == null || checkedIds == null) return false;
        Set<String> correct = new HashSet<>();
        for (Content option : options) {
            if (option != null && option.correct) correct.add(option.id);
        }
        return !correct.isEmpty() && correct.equals(new HashSet<>(checkedIds));
    }

    /** Marks the option of id as the learner's single choice. */
    public void selectChoice(String id) {
        if (options == null) return;
        for (Content option : options) {
            if (option != null) option.selected = TextUtils.equals(option.id, id);
        }
    }

    /**
     * A question of a completed (submitted) quiz shows its locked feedback and sends no answer; the
     * card's setRevealed reads the same status. Open questions send each answer.
     */
    public boolean shouldShowFeedback() {
        return "Completed".equalsIgnoreCase(status);
    }

    protected Interaction(Parcel in) {
        id = in.readString();
        type = in.readString();
        status = in.readString();
        prompt = in.readParcelable(Content.class.getClassLoader());
        options = in.createTypedArrayList(Content.CREATOR);
        contents = in.createTypedArrayList(Content.CREATOR);
        defaultContent = in.readParcelable(Content.class.getClassLoader());
        correctResponse = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeParcelable(prompt, flags);
        dest.writeTypedList(options);
        dest.writeTypedList(contents);
        dest.writeParcelable(defaultContent, flags);
        dest.writeStringList(correctResponse);
    }

    @Override
    public int describeContents() {
        return 0;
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
