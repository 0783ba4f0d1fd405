/*
 * Models a quiz activity whose item holds either a choice interaction or an extended-text
 * interaction, each with a prompt made of content data blocks. Only the scalar fields travel
 * through a Parcel, written by writeToParcel and read back in the same order by the Parcel
 * constructor. item and status are not parcelled and stay null on the receiving side.
 * applyChoiceSubmissionStates flags each choice against answerKey and the last submitted key,
 * while getCorrectChoice looks up the choice whose id equals answerKey.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;

import java.util.ArrayList;
import java.util.List;

public class Activity implements Parcelable {
    private static final String TYPE_MCQ = "MultipleChoiceQuestion";
    public static final String TYPE_TEXT = "string";

    public String answerKey;
    public boolean adaptive;
    public String id;
    public boolean timed;
    public String title;
    public String type;

    public String nodeId;

    public Item item;
    public QuizStatus status;

    /**
     * Reads must follow exactly the order in writeToParcel: id, answerKey, adaptive, timed, type,
     * title, nodeId. Reordering either side shifts every later field.
     */
    protected Activity(Parcel in) {
        id = in.readString();
        answerKey = in.readString();
        // Booleans travel as one byte: 1 for true, 0 for false.
        adaptive = in.readByte() != 0;
        timed = in.readByte() != 0;
        type = in.readString();
        title = in.readString();
        nodeId = in.readString();
    }

    public static final Creator<Activity> CREATOR = new Creator<Activity>() {
        @Override
        public Activity createFromParcel(Parcel in) {
            return new Activity(in);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };

    /**
     * Returns null when answerKey is null or empty, or when no choice id matches. If answerKey is
     * set, item, its choiceInteraction and choices must be non-null, or the loop throws
     * NullPointerException.
     */
    public Choice getCorrectChoice() {
        if (!TextUtils.isEmpty(answerKey)) {
            for (Choice choice : item.choiceInteraction.choices) {
                if (answerKey.equals(choice.id)) return choice;
            }
        }
        return null;
    }

    /**
     * Gets the prompt object for the item
     * @return prompt object
     */
    public Prompt getPrompt() {
        Prompt promptToReturn = null;
        // Only the multiple-choice type reads the choice prompt; any other type, including null,
        // takes the extended-text prompt. The result is null when the item or the chosen
        // interaction is missing.
        if (TYPE_MCQ.equals(type)) {
            if (item != null && item.choiceInteraction != null) {
                promptToReturn = item.choiceInteraction.prompt;
            }
        } else {
            if (item != null && item.extendedTextInteraction != null) {
                promptToReturn = item.extendedTextInteraction.prompt;
            }
        }
        return promptToReturn;
    }

    /**
     * Unlike getPrompt, this does not check item, choiceInteraction or choices for null, so all
     * three must be set first. A flag is updated only when its source exists; otherwise it keeps
     * its previous value, which is false on a fresh Choice.
     */
    public void applyChoiceSubmissionStates() {
        for (Choice choice : item.choiceInteraction.choices) {
            if (!TextUtils.isEmpty(Activity.this.answerKey)) {
                choice.applyCorrectness(Activity.this.answerKey);
            }
            if (status != null && status.lastSubmission != null) {
                choice.applySubmission(status.lastSubmission.key);
            }
        }
    }

    public static class Item {
        public ChoiceInteraction choiceInteraction;
        public ExtendedTextInteraction extendedTextInteraction;
        public String cardinality;
    }

    public static class ChoiceInteraction extends Interaction {
        public Choice[] choices;
        public int maxChoices;
        public boolean shuffle;
    }

    public static class ExtendedTextInteraction extends Interaction {
        public int minChars;
    }

    public static abstract class Interaction {
        public Prompt prompt;
    }

    public static class Choice {
        public String id;
        private boolean correctAnswer;
        private boolean lastSubmission;
        public String value;

        public void applyCorrectness(String answerKey) {
            // id must be non-null. For example, key "b" over choices a, b and c sets the flag only
            // on b and clears it on a and c.
            correctAnswer = id.equals(answerKey);
        }

        public void applySubmission(String lastSubmission) {
            this.lastSubmission = id.equals(lastSubmission);
        }

        public boolean isCorrectAnswer() {
            return correctAnswer;
        }
        public boolean isLastSubmission() {
            return lastSubmission;
        }
    }

    public static class Content {
        public Data[] data;
    }

    /**
     * Model used for normal text or code block
     */
    public static final class Data implements Parcelable {

        public String type;
        public String value;
        public Extra extra;

        public FormattedTextContent formattedTextContent;
        public boolean addNewLine;
        public Spanned codeSpannedText;
        public CodeInputEditorViewData codeInputEditorViewData;
        public List<String> inlineMarkUp;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // nothing is written to the parcel
        }

        /**
         * Matches "string" ignoring case, so "String" also counts as text; a null type gives
         * false.
         */
        public boolean isText() {
            return TYPE_TEXT.equalsIgnoreCase(type);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel parcel) {
                return new Data();   // fields are not restored from the parcel
            }

            @Override
            public Data[] newArray(int i) {
                return new Data[i];
            }
        };
    }

    public static class Extra {
        public String height;
        public String width;
        public String thumbnailURL;
        public String figcaption;
        public ArrayList<VideoTranscript> videoTranscriptArrayList;
    }

    public static class Prompt {
        public Content content;
    }

    /**
     * True only for the multiple-choice type, the same test getPrompt uses to pick the choice
     * prompt.
     */
    public boolean isNative() {
        return TYPE_MCQ.equals(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(answerKey);
        dest.writeByte((byte) (adaptive ? 1 : 0));
        dest.writeByte((byte) (timed ? 1 : 0));
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(nodeId);
    }
}
