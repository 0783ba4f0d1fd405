package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.quiz.mcq.data.Validation;

import java.util.List;

/**
 * An item of a fill-in-the-blank sentence: text, a math image (mathML, with its fallback image),
 * or a blank (inlineChoiceInteraction) with its choices, the correct one and the feedback per
 * choice. An item may also hold the sentence's items themselves (content).
 */
public class FibContent implements Parcelable {
    public String id;
    public String type;
    public String text;
    public SimpleMediaItem fallbackImage;
    public List<Choices> choices;
    public Validation validation;
    public List<Feedback> feedback;
    public List<FibContent> content;

    public FibContent() {}

    protected FibContent(Parcel in) {
        id = in.readString();
        type = in.readString();
        text = in.readString();
        fallbackImage = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        choices = in.createTypedArrayList(Choices.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
        content = in.createTypedArrayList(FibContent.CREATOR);
    }

    public String getMediaUrl() {
        return fallbackImage != null ? fallbackImage.src() : null;
    }

    /** The first correct choice's id, or "" without one. */
    public String getCorrectChoiceId() {
        return validation != null && validation.correctChoices != null && !validation.correctChoices.isEmpty()
                ? validation.correctChoices.get(0) : "";
    }

    private Choices findChoice(String choiceId) {
        if (choices != null && choiceId != null) {
            for (Choices choice : choices) {
                if (choice != null && choiceId.equalsIgnoreCase(choice.id)) return choice;
            }
        }
        return null;
    }

    /** The text of the choice with that id, or "". */
    public String getCorrectAnswer(String choiceId) {
        Choices choice = findChoice(choiceId);
        return choice != null ? choice.getText() : "";
    }

    public List<Content> getCorrectAnswerContent(String choiceId) {
        Choices choice = findChoice(choiceId);
        return choice != null ? choice.getContent() : null;
    }

    /** The feedback given for that choice, else the default feedback. */
    public List<Content> getFeedbackContent(String choiceId) {
        List<Content> fallback = null;
        if (feedback != null) {
            for (Feedback f : feedback) {
                if (f == null) continue;
                if (choiceId != null && choiceId.equalsIgnoreCase(f.condition)) return f.content;
                if ("default".equalsIgnoreCase(f.condition)) fallback = f.content;
            }
        }
        return fallback;
    }

    /** The longest choice text (the blank is drawn that wide), or "". */
    public String getLongestChoiceText() {
        String longest = "";
        if (choices != null) {
            for (Choices choice : choices) {
                String text = choice != null ? choice.getText() : null;
                if (!TextUtils.isEmpty(text) && text.length() > longest.length()) longest = text;
            }
        }
        return longest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(text);
        dest.writeParcelable(fallbackImage, flags);
        dest.writeTypedList(choices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
        dest.writeTypedList(content);
    }

    public static final Creator<FibContent> CREATOR = new Creator<FibContent>() {
        @Override
        public FibContent createFromParcel(Parcel in) {
            return new FibContent(in);
        }

        @Override
        public FibContent[] newArray(int size) {
            return new FibContent[size];
        }
    };
}
