/*
 * Holds one renderable question or screen element: its type code, display lists for the prompt,
 * the fill-in or free-response parts and feedback, graph items, answer state and a map of
 * interaction data keyed by string. Instances come only from createInstance or from a Parcel,
 * because the no-argument constructor is private. The list and map setters copy their argument,
 * while the getters hand back the held collection itself. writeToParcel and the Parcel constructor
 * move all seventeen instance fields in one fixed order, so a Question can pass between Android
 * components.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Question implements Parcelable {

    /**
     * These type codes, 0 to 9, are stored in questionType. createInstance takes one of them, and
     * nothing in this class checks that the value is in range.
     */
    public static final int TYPE_PROBLEM_STATEMENT = 0;
    public static final int TYPE_MCQ = 1;
    public static final int TYPE_FR = 2;
    public static final int TYPE_FIB = 3;
    public static final int TYPE_MEDIA = 4;
    public static final int TYPE_SD_GRAPH = 5;
    public static final int TYPE_TEXT = 6;
    public static final int TYPE_TABLE = 7;
    public static final int TYPE_NEXT_BTN = 8;
    public static final int TYPE_TRY_SIMILAR_BTN = 9;
    /**
     * This field is public and has no accessor. writeToParcel sends it first, as a single byte
     * that is 1 for true.
     */
    public boolean isAnswered;
    private List<DisplayItem> mediaItemList;
    private boolean isCorrect;
    private Actions mQuestionActions;
    /**
     * It stays at -1 until setSelectedChoice runs, and the value survives parceling.
     */
    private int selectedChoice = -1;
    private int questionType;
    private int questionPartsRemaining;
    private String questionId;
    private HashMap<String, Args> quizFeedBackHashMap;
    private String feedbackTitle;
    private List<DisplayItem> feedbackDisplayList;
    private HashMap<String, InteractionData> dataMapper;
    private List<DisplayItem> fibFrQuestion;
    private String graphInput;
    private DisplayItem staticGraph;
    private DisplayItem sdGraph;
    private String nextButtonText;
    /**
     * The constructor is private, so callers must go through createInstance. The Parcel
     * constructor is the only other way to build an instance.
     */
    private Question() {

    }

    public static Question createInstance(int questionType){
        return createInstance(questionType, null);
    }

    public static Question createInstance(int questionType, List<DisplayItem> mediaItemList){
        return createInstance(questionType, mediaItemList, null);
    }

    /**
     * A null or an empty media list is skipped, so mediaItemList stays null instead of becoming an
     * empty copy; a non-empty list is copied. For example, createInstance(TYPE_MCQ) leaves both
     * mediaItemList and the actions null.
     */
    public static Question createInstance(int questionType, List<DisplayItem> mediaItemList, Actions actions){
        Question question = new Question();
        question.setQuestionType(questionType);
        if(mediaItemList != null && !mediaItemList.isEmpty()) {
            question.setMediaItemList(mediaItemList);
        }
        question.setQuestionActions(actions);
        return question;
    }


    /**
     * Clears the held list in place, which also empties any list a caller got earlier from
     * getMediaItemList. A null list is left null.
     */
    public void clearMediaList() {
        if(mediaItemList != null){
            mediaItemList.clear();
        }
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public Actions getQuestionActions() {
        return mQuestionActions;
    }

    public void setQuestionActions(Actions questionActions) {
        this.mQuestionActions = questionActions;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    /**
     * This can return null when the question was created without media.
     */
    public List<DisplayItem> getMediaItemList() {
        return mediaItemList;
    }

    /**
     * Copies the argument, so later edits to the caller's list do not reach this question. A null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setMediaItemList(List<DisplayItem> mediaItemList) {
        this.mediaItemList = new ArrayList<>(mediaItemList);
    }

    public int getSelectedChoice() {
        return selectedChoice;
    }

    public void setSelectedChoice(int selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    public int getQuestionPartsRemaining() {
        return questionPartsRemaining;
    }

    public void setQuestionPartsRemaining(int questionPartsRemaining) {
        this.questionPartsRemaining = questionPartsRemaining;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public HashMap<String, Args> getQuizFeedBackHashMap() {
        return quizFeedBackHashMap;
    }

    /**
     * Copies the map in the same way, so the argument must not be null.
     */
    public void setQuizFeedBackHashMap(HashMap<String, Args> quizFeedBackHashMap) {
        this.quizFeedBackHashMap = new HashMap<>(quizFeedBackHashMap);
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public List<DisplayItem> getFeedbackDisplayList() {
        return feedbackDisplayList;
    }

    public void setFeedbackDisplayList(List<DisplayItem> feedbackDisplayList) {
        this.feedbackDisplayList = new ArrayList<>(feedbackDisplayList);
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    /**
     * Null or empty input is ignored and the previous map is kept, so this method cannot clear
     * dataMapper.
     */
    public void setDataMapper(HashMap<String, InteractionData> dataMapper) {
        if(dataMapper != null && !dataMapper.isEmpty()) {
            this.dataMapper = new HashMap<>(dataMapper);
        }
    }

    public List<DisplayItem> getFibFrQuestion() {
        return fibFrQuestion;
    }

    public void setFibFrQuestion(List<DisplayItem> fibFrQuestion) {
        this.fibFrQuestion = new ArrayList<>(fibFrQuestion);
    }

    public String getGraphInput() {
        return graphInput;
    }

    public void setGraphInput(String graphInput) {
        this.graphInput = graphInput;
    }

    public DisplayItem getStaticGraph() {
        return staticGraph;
    }

    public void setStaticGraph(DisplayItem staticGraph) {
        this.staticGraph = staticGraph;
    }

    public DisplayItem getSdGraph() {
        return sdGraph;
    }

    public void setSdGraph(DisplayItem sdGraph) {
        this.sdGraph = sdGraph;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly.
        // Booleans travel as bytes: 1 for true and 0 for false.
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        // writeTypedList accepts a null list, and the reader turns it back into null rather than
        // an empty list.
        dest.writeTypedList(mediaItemList);
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeParcelable(mQuestionActions, flags);
        dest.writeInt(questionType);
        dest.writeInt(selectedChoice);
        dest.writeInt(questionPartsRemaining);
        dest.writeString(questionId);
        dest.writeMap(quizFeedBackHashMap);
        dest.writeString(feedbackTitle);
        dest.writeTypedList(feedbackDisplayList);
        dest.writeMap(dataMapper);
        dest.writeTypedList(fibFrQuestion);
        dest.writeString(graphInput);
        dest.writeParcelable(staticGraph, flags);
        dest.writeParcelable(sdGraph, flags);
        dest.writeString(nextButtonText);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Moving a line on one side without
     * the other shifts every field that follows.
     */
    protected Question(Parcel in) {
        isAnswered = in.readByte() != 0;
        mediaItemList = in.createTypedArrayList(DisplayItem.CREATOR);
        isCorrect = in.readByte() != 0;
        mQuestionActions = in.readParcelable(Actions.class.getClassLoader());
        questionType = in.readInt();
        selectedChoice = in.readInt();
        questionPartsRemaining = in.readInt();
        questionId = in.readString();
        // A null map is written as null and read back as null.
        quizFeedBackHashMap = in.readHashMap(Args.class.getClassLoader());
        feedbackTitle = in.readString();
        feedbackDisplayList = in.createTypedArrayList(DisplayItem.CREATOR);
        dataMapper = in.readHashMap(InteractionData.class.getClassLoader());
        fibFrQuestion = in.createTypedArrayList(DisplayItem.CREATOR);
        graphInput = in.readString();
        staticGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        sdGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        nextButtonText = in.readString();
    }

    /**
     * The platform uses this creator to rebuild a Question, or an array of them, from a Parcel.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
