/*
 * Holds one question card's content and display state as fields with getters and setters, and
 * makes the card Parcelable so another screen can rebuild it. Several fields start at sentinel
 * values: the three point fields at -1, the attempt count at -2, and interactiveClickable at true.
 * writeToParcel writes six strings, an int array, a float, a boolean array, two string lists and
 * the parts list, and the Parcel constructor reads them back in exactly that order. Any field
 * added to one side must be added to the other at the same position. Fields left out of the
 * parcel, such as the code block, delivery mode, submitted flag, interactive id types and styled
 * title, come back at their defaults.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.citeassessment.model.questionresponse.CodeBlock;
import com.dratetia.assessment.models.assessment.AssessmentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One question card: its parts (problem statement, choices, blanks, ...) in assessmentDataList, and
 * its grading state. Points that are not known are -1. How the card is shown: a previous attempt,
 * a learning aid, an item-analysis or challenging question; the buttons it shows and their commands;
 * the parts of the question left and in all; the inline feedback.
 */
public class SingleDisplayItem implements Parcelable {
    private String id;
    private String type;
    private int assessmentType;
    /**
     * Public and created empty here because the Parcel constructor appends into it with readList.
     * Field initialisers run before the constructor body, so the list exists by then.
     */
    public ArrayList<AssessmentData> assessmentDataList = new ArrayList<>();
    /**
     * All three point fields cross the parcel, two in the int array and pointsEarned as its own
     * float, so an unknown score stays -1 on the other side.
     */
    private int points = -1;
    private int pointsAvailable = -1;
    private float pointsEarned = -1F;
    private boolean answered;
    private boolean attempted;
    private boolean duePassed;
    private boolean attemptChanged;
    /**
     * Starts at -2, not 0, so a card whose attempt count was never set does not read as having
     * none left; it travels as slot 3 of the parcelled int array.
     */
    private int noOfAttemptLeft = -2;
    private String grading;
    private String playMode;
    private List<String> interactiveIds;
    private boolean challengingQuestion;
    private boolean previousAttemptQuestion;
    private boolean correctAnswerCard;
    private boolean ixnoRiaQuestion;
    private boolean learningAidQuestion;
    private boolean continuePart;
    private FeedBack inlineFeedback;
    private int questionPartsRemaining;
    private List<String> buttonCommands;
    private int partsTotal;
    private boolean tryAgainEnabled;
    private boolean gotItButtonVisible;
    private boolean nextButtonVisible;
    private String nextButtonText;
    private boolean trySimilarButtonVisible;
    /**
     * The only flag that starts true; it is parcelled at slot 14 of the flag array, so a card made
     * non-clickable stays that way after the trip.
     */
    private boolean interactiveClickable = true;
    private String title;
    private UserDetail userDetail;
    private boolean assessmentStatus;
    private Object statement;
    /** The question's code block, shown under the statement when containsCodeBlock is set. */
    public boolean containsCodeBlock;
    /**
     * Neither this field nor containsCodeBlock is written to the parcel, so a rebuilt card has no
     * code block and the flag is false.
     */
    public CodeBlock codeBlock;
    private String deliveryMode;
    private boolean submitted;
    /**
     * Created empty so getInteractiveIdsType is non-null on a new card. The setter can replace it
     * with null, and because it is not parcelled, a rebuilt card gets a fresh empty map.
     */
    private HashMap<String, Integer> interactiveIdsType = new HashMap<>();
    /**
     * Not parcelled, so a rebuilt card always reports a plain title through isTitlePrimitive.
     */
    private CharSequence spannedTitle;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getAssessmentType() { return assessmentType; }
    public void setAssessmentType(int assessmentType) { this.assessmentType = assessmentType; }
    public int getPoints() { return points; }
    public void setPoints(int points) { this.points = points; }
    public int getPointsAvailable() { return pointsAvailable; }
    public void setPointsAvailable(int pointsAvailable) { this.pointsAvailable = pointsAvailable; }
    public float getPointsEarned() { return pointsEarned; }
    public void setPointsEarned(float pointsEarned) { this.pointsEarned = pointsEarned; }
    public boolean isAnswered() { return answered; }
    public void setAnswered(boolean answered) { this.answered = answered; }
    public boolean isAttempted() { return attempted; }
    public void setAttempted(boolean attempted) { this.attempted = attempted; }
    public boolean isDuePassed() { return duePassed; }
    public void setDuePassed(boolean duePassed) { this.duePassed = duePassed; }
    public boolean isAttemptChanged() { return attemptChanged; }
    public void setAttemptChanged(boolean attemptChanged) { this.attemptChanged = attemptChanged; }
    public int getNoOfAttemptLeft() { return noOfAttemptLeft; }
    public void setNoOfAttemptLeft(int noOfAttemptLeft) { this.noOfAttemptLeft = noOfAttemptLeft; }
    public String getGrading() { return grading; }
    public void setGrading(String grading) { this.grading = grading; }
    public String getPlayMode() { return playMode; }
    public void setPlayMode(String playMode) { this.playMode = playMode; }
    public List<String> getInteractiveIds() { return interactiveIds; }
    public void setInteractiveIds(List<String> interactiveIds) { this.interactiveIds = interactiveIds; }
    public boolean isChallengingQuestion() { return challengingQuestion; }
    public void setChallengingQuestion(boolean challengingQuestion) { this.challengingQuestion = challengingQuestion; }
    public boolean isPreviousAttemptQuestion() { return previousAttemptQuestion; }
    public void setPreviousAttemptQuestion(boolean previousAttemptQuestion) { this.previousAttemptQuestion = previousAttemptQuestion; }
    public boolean isCorrectAnswerCard() { return correctAnswerCard; }
    public void setCorrectAnswerCard(boolean correctAnswerCard) { this.correctAnswerCard = correctAnswerCard; }
    public boolean isIxnoRiaQuestion() { return ixnoRiaQuestion; }
    public void setIxnoRiaQuestion(boolean ixnoRiaQuestion) { this.ixnoRiaQuestion = ixnoRiaQuestion; }
    public boolean isLearningAidQuestion() { return learningAidQuestion; }
    public void setLearningAidQuestion(boolean learningAidQuestion) { this.learningAidQuestion = learningAidQuestion; }
    public boolean isContinuePart() { return continuePart; }
    public void setContinuePart(boolean continuePart) { this.continuePart = continuePart; }
    public FeedBack getInlineFeedback() { return inlineFeedback; }
    public void setInlineFeedback(FeedBack inlineFeedback) { this.inlineFeedback = inlineFeedback; }
    public int getQuestionPartsRemaining() { return questionPartsRemaining; }
    public void setQuestionPartsRemaining(int questionPartsRemaining) { this.questionPartsRemaining = questionPartsRemaining; }
    public List<String> getButtonCommands() { return buttonCommands; }
    public void setButtonCommands(List<String> buttonCommands) { this.buttonCommands = buttonCommands; }
    public int getPartsTotal() { return partsTotal; }
    public void setPartsTotal(int partsTotal) { this.partsTotal = partsTotal; }
    public boolean isTryAgainEnabled() { return tryAgainEnabled; }
    public void setTryAgainEnabled(boolean tryAgainEnabled) { this.tryAgainEnabled = tryAgainEnabled; }
    public boolean isGotItButtonVisible() { return gotItButtonVisible; }
    public void setGotItButtonVisible(boolean gotItButtonVisible) { this.gotItButtonVisible = gotItButtonVisible; }
    public boolean isNextButtonVisible() { return nextButtonVisible; }
    public void setNextButtonVisible(boolean nextButtonVisible) { this.nextButtonVisible = nextButtonVisible; }
    public String getNextButtonText() { return nextButtonText; }
    public void setNextButtonText(String nextButtonText) { this.nextButtonText = nextButtonText; }
    public boolean isTrySimilarButtonVisible() { return trySimilarButtonVisible; }
    public void setTrySimilarButtonVisible(boolean trySimilarButtonVisible) { this.trySimilarButtonVisible = trySimilarButtonVisible; }
    public boolean isInteractiveClickable() { return interactiveClickable; }
    public void setInteractiveClickable(boolean interactiveClickable) { this.interactiveClickable = interactiveClickable; }
    /** Shows the card's next button (the last card of a question, or the finish card). */
    public void makeNextButtonVisible() { nextButtonVisible = true; }
    /** Shows the card's try-similar button. */
    public void makeTrySimilarButtonVisible() { trySimilarButtonVisible = true; }
    /**
     * Returns the live list, not a copy, so callers that add parts change the card.
     */
    public ArrayList<AssessmentData> getAssessmentDataList() { return assessmentDataList; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /** The card's statement (a media share assignment's description). */
    public Object getStatement() { return statement; }
    public void setStatement(Object statement) { this.statement = statement; }
    /** Who made the submission this card shows. */
    public UserDetail getUserDetail() { return userDetail; }
    public void setUserDetail(UserDetail userDetail) { this.userDetail = userDetail; }
    /** True once the submission this card shows is graded. */
    public boolean getAssessmentStatus() { return assessmentStatus; }
    public void setAssessmentStatus(boolean assessmentStatus) { this.assessmentStatus = assessmentStatus; }
    /** How the assessment is delivered ("summative" hides the score until it is completed). */
    public String getDeliveryMode() { return deliveryMode; }
    public void setDeliveryMode(String deliveryMode) { this.deliveryMode = deliveryMode; }
    /** True once the submission this card shows was handed in. */
    public boolean isSubmitted() { return submitted; }
    public void setSubmitted(boolean submitted) { this.submitted = submitted; }
    /** The interactive type of each interactive id of the card. */
    public HashMap<String, Integer> getInteractiveIdsType() { return interactiveIdsType; }
    public void setInteractiveIdsType(HashMap<String, Integer> interactiveIdsType) { this.interactiveIdsType = interactiveIdsType; }
    /** True when the card's title is plain text (no styled title was set). */
    public boolean isTitlePrimitive() { return spannedTitle == null; }
    /**
     * Returns title even when a styled title is set, so callers choose between it and
     * getSpannedTitle by checking isTitlePrimitive first.
     */
    public String getPrimitiveTitle() { return title; }
    public CharSequence getSpannedTitle() { return spannedTitle; }
    public void setSpannedTitle(CharSequence spannedTitle) { this.spannedTitle = spannedTitle; }
    /** A title without its surrounding white space (null stays null). */
    public static String trim(String text) { return text == null ? null : text.trim(); }
    /**
     * Leaves every field at its initial value: unknown points, unknown attempts, an empty parts
     * list and a clickable interactive area.
     */
    public SingleDisplayItem() {
    }

    /**
     * The card travels to the full-screen table and graph screens as an intent extra: its parts
     * and the values that say how it shows. The inline feedback, user and statement stay behind.
     */
    protected SingleDisplayItem(Parcel in) {
        // Reads the six strings in the order writeToParcel wrote them; swapping two lines here
        // would put, say, the title into the grading field without any error.
        id = in.readString();
        type = in.readString();
        title = in.readString();
        grading = in.readString();
        playMode = in.readString();
        nextButtonText = in.readString();
        // The int array carries six values by position; for example slot 3 holds noOfAttemptLeft,
        // so a card sent with -2 arrives with -2. An array shorter than six would throw
        // ArrayIndexOutOfBoundsException here.
        int[] ints = in.createIntArray();
        assessmentType = ints[0];
        points = ints[1];
        pointsAvailable = ints[2];
        noOfAttemptLeft = ints[3];
        questionPartsRemaining = ints[4];
        partsTotal = ints[5];
        // The float sits between the int array and the flag array, matching writeToParcel.
        pointsEarned = in.readFloat();
        // Sixteen flags by position, from slot 0 answered through slot 15 assessmentStatus; this
        // list must match the array built in writeToParcel entry for entry.
        boolean[] flags = in.createBooleanArray();
        answered = flags[0];
        attempted = flags[1];
        duePassed = flags[2];
        attemptChanged = flags[3];
        challengingQuestion = flags[4];
        previousAttemptQuestion = flags[5];
        correctAnswerCard = flags[6];
        ixnoRiaQuestion = flags[7];
        learningAidQuestion = flags[8];
        continuePart = flags[9];
        tryAgainEnabled = flags[10];
        gotItButtonVisible = flags[11];
        nextButtonVisible = flags[12];
        trySimilarButtonVisible = flags[13];
        interactiveClickable = flags[14];
        assessmentStatus = flags[15];
        // Each list was written with writeStringList, which stores null as a null marker, so a
        // card sent with no interactive ids or button commands gets null back, not an empty list.
        interactiveIds = in.createStringArrayList();
        buttonCommands = in.createStringArrayList();
        // Appends the parts into the already-created list, resolving their classes through the
        // AssessmentData class loader.
        in.readList(assessmentDataList, AssessmentData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the contract with the Parcel constructor: strings, int array,
        // float, flag array, two string lists, then the parts list.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(grading);
        dest.writeString(playMode);
        dest.writeString(nextButtonText);
        // Slot order: assessmentType, points, pointsAvailable, noOfAttemptLeft,
        // questionPartsRemaining, partsTotal.
        dest.writeIntArray(new int[]{assessmentType, points, pointsAvailable, noOfAttemptLeft, questionPartsRemaining, partsTotal});
        dest.writeFloat(pointsEarned);
        dest.writeBooleanArray(new boolean[]{answered, attempted, duePassed, attemptChanged, challengingQuestion,
                previousAttemptQuestion, correctAnswerCard, ixnoRiaQuestion, learningAidQuestion, continuePart,
                tryAgainEnabled, gotItButtonVisible, nextButtonVisible, trySimilarButtonVisible, interactiveClickable,
                assessmentStatus});
        dest.writeStringList(interactiveIds);
        dest.writeStringList(buttonCommands);
        // writeList writes each part with writeValue, so every AssessmentData element must be a
        // type Parcel can write, or marshalling throws.
        dest.writeList(assessmentDataList);
    }

    @Override
    public int describeContents() {
        // 0 because no field written here holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild cards from a parcel;
     * renaming it breaks unparcelling.
     */
    public static final Creator<SingleDisplayItem> CREATOR = new Creator<SingleDisplayItem>() {
        @Override
        public SingleDisplayItem createFromParcel(Parcel in) {
            return new SingleDisplayItem(in);
        }

        @Override
        public SingleDisplayItem[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new SingleDisplayItem[size];
        }
    };
}
