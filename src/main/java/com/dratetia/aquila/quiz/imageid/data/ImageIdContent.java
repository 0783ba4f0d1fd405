/*
 * Models one node of an image-identification quiz tree: text, a type, a prompt, answer choices, a
 * validation holding correct choices, condition-tagged feedback and child nodes of the same class.
 * Parcelling writes and reads the fields in one fixed order and recurses into children through the
 * same CREATOR. The lookups pick the first multipleChoiceInteraction child, find a choice by id,
 * report the first correct choice and choose feedback for an evaluation string, falling back to a
 * "default" entry.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.Feedback;
import com.dratetia.aquila.common.data.MediaType;

import java.util.ArrayList;
import java.util.List;

public class ImageIdContent implements Parcelable {
    public String text;
    public String type;
    public String value;
    public String id;
    public String schema;
    public Content prompt;
    public ArrayList<Choice> choices;
    public Validation validation;
    public List<Feedback> feedback;
    public List<ImageIdContent> content;

    private static final String MCQ_INTERACTION = "multipleChoiceInteraction";

    protected ImageIdContent(Parcel in) {
        text = in.readString();
        type = in.readString();
        value = in.readString();
        id = in.readString();
        schema = in.readString();
        prompt = in.readParcelable(Content.class.getClassLoader());
        choices = in.createTypedArrayList(Choice.CREATOR);
        validation = in.readParcelable(Validation.class.getClassLoader());
        feedback = in.createTypedArrayList(Feedback.CREATOR);
        // Children are rebuilt with this class's own CREATOR, so nested nodes unparcel recursively
        // in the same field order.
        content = in.createTypedArrayList(CREATOR);
    }

    public ImageIdContent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(id);
        dest.writeString(schema);
        dest.writeParcelable(prompt, flags);
        dest.writeTypedList(choices);
        dest.writeParcelable(validation, flags);
        dest.writeTypedList(feedback);
        dest.writeTypedList(content);
    }

    public static final Creator<ImageIdContent> CREATOR = new Creator<ImageIdContent>() {
        @Override
        public ImageIdContent createFromParcel(Parcel in) {
            return new ImageIdContent(in);
        }

        @Override
        public ImageIdContent[] newArray(int size) {
            return new ImageIdContent[size];
        }
    };

    public List<Choice> choices() {
        return choices;
    }

    /**
     * Scans the feedback once. The first entry whose condition equals evaluation (ignoring case)
     * wins and ends the scan, while each "default" entry seen before that point replaces the
     * fallback, so the last one seen is kept. Example: with [default→A, correct→B], "correct"
     * gives B, while "wrong" or an empty evaluation gives A. The method returns null if feedback
     * is null or neither kind matches. A matched entry whose content is null also falls back to
     * the default.
     */
    public List<Content> getFeedback(String evaluation) {
        List<Feedback> feedbackList = this.feedback;
        if (feedbackList == null) return null;

        String defaultFeedbackCondition = "default";
        List<Content> defaultContents = null;
        List<Content> contents = null;

        for (Feedback feedback : feedbackList) {
            if (!TextUtils.isEmpty(evaluation) && evaluation.equalsIgnoreCase(feedback.condition)) {
                contents = feedback.content;
                break;
            }
            if (defaultFeedbackCondition.equalsIgnoreCase(feedback.condition)) {
                defaultContents = feedback.content;
            }
        }

        // Fall back to the default feedback when no condition matched
        if (contents != null)
            return contents;

        return defaultContents;
    }

    public Content getPrompt() {
        return prompt;
    }

    /**
     * Returns the first entry of validation.correctChoices, or null when validation is null or
     * that list is empty.
     */
    public String getCorrectAnswer() {
        if (validation != null) {
            if (!validation.correctChoices.isEmpty()) {
                return validation.correctChoices.get(0);
            }
        }
        return null;
    }

    /**
     * Compares ids case-insensitively and keeps looping after a hit, so with duplicate ids the
     * last matching choice is returned. An empty or null choiceValue never matches and yields
     * null.
     */
    public Choice getChoice(String choiceValue) {
        Choice choice = null;

        for (Choice cho : choices()) {
            if (!TextUtils.isEmpty(choiceValue) && choiceValue.equalsIgnoreCase(cho.id)) {
                choice = cho;
            }
        }
        return choice;
    }

    public String id() {
        return id;
    }

    /**
     * Converts the raw type string through MediaType.of on each call instead of storing the
     * result.
     */
    public MediaType type() {
        return MediaType.of(type);
    }

    public List<Content> getQuestion() {
        if (prompt != null && prompt.content != null)
            return prompt.content;
        return null;
    }

    /**
     * Returns the first direct child whose type equals MCQ_INTERACTION (ignoring case), or null
     * when there are no children or none match. Grandchildren are not searched, and the loop
     * variable shadows the content field.
     */
    public ImageIdContent getMultiChoiceContent() {
        ImageIdContent imageQuiz = null;
        if (content == null) return null;
        for (ImageIdContent content : content) {
            if(MCQ_INTERACTION.equalsIgnoreCase(content.type)) {
                imageQuiz = content;
                break;
            }
        }
        return imageQuiz;
    }
}
