/*
 * Holds the grading result of one answered question part as plain fields, each with a getter and a
 * setter. No method computes anything or checks its input, so whatever a caller sets comes back
 * unchanged. Three fields start at sentinel values instead of Java's zero defaults: the attempt
 * count, the user's choice index and the correct choice index. Arrays, lists and text builders are
 * stored and returned by reference, so a caller that changes one after handing it in changes what
 * this feedback reports.
 */
package com.dratetia.assessment.models;

import android.text.SpannableStringBuilder;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

import java.util.List;

/**
 * The feedback on one answered question part: correctness, message, tries, and the user's and the
 * correct answer. noOfAttemptLeft is -2 when the number of attempts is unknown.
 */
public class FeedBack {
    /**
     * Both flags start false, so a fresh feedback reads as unanswered and incorrect until the
     * setters run.
     */
    private boolean correct;
    private boolean answered;
    private String correctnessTitle;
    private String feedbackDescription;
    private PopupItem feedbackMessage;
    /**
     * Starts at -2 rather than the int default 0, so a feedback whose count is never set does not
     * read as having no attempts left.
     */
    private int noOfAttemptLeft = -2;
    private int triesUsed;
    /**
     * Null until set; getTriesAvailable hands back this same array, so a caller's writes into it
     * change this object.
     */
    private int[] triesAvailable;
    /**
     * Boxed and starting at 0; setMaxTries accepts null, and unboxing a null result from the
     * getter into an int throws NullPointerException.
     */
    private Integer maxTries = 0;
    private String partId;
    private String questionType;
    private String inputState;
    private String userResponse;
    private String correctAnswer;
    private String latexFormat;
    /**
     * -1 lies outside any list index and stands for no recorded choice until setUserIndex is
     * called.
     */
    private int userIndex = -1;
    /** Ids of the user's and of the correct choice, and the correct choice's index. */
    private String userIndexId;
    private String correctIndexId;
    /**
     * Also -1 until set, for the same reason as userIndex.
     */
    private int correctIndex = -1;
    /** The indices the user picked in a multiple-select question ("0,2"). */
    private String selectedIndices;
    /** Code questions: "compile" or "run", the run's status, compiler output and test results. */
    private String codeCompileType;
    private String codeCompileRunStatus;
    private boolean codeCompileRunUserInputType;
    /**
     * Both builders are mutable and kept by reference, so text appended to them after the setter
     * call shows up through the getters.
     */
    private SpannableStringBuilder compilerMessages;
    private SpannableStringBuilder compilerFeedback;
    /**
     * Null until set; the list is kept as given, not copied.
     */
    private List<TestCaseFeedbackTable> testCaseFeedbackTable;

    public boolean isCorrect() { return correct; }
    public void setCorrect(boolean correct) { this.correct = correct; }
    public boolean isAnswered() { return answered; }
    public void setAnswered(boolean answered) { this.answered = answered; }
    public String getCorrectnessTitle() { return correctnessTitle; }
    public void setCorrectnessTitle(String correctnessTitle) { this.correctnessTitle = correctnessTitle; }
    public String getFeedbackDescription() { return feedbackDescription; }
    public void setFeedbackDescription(String feedbackDescription) { this.feedbackDescription = feedbackDescription; }
    public PopupItem getFeedbackMessage() { return feedbackMessage; }
    public void setFeedbackMessage(PopupItem feedbackMessage) { this.feedbackMessage = feedbackMessage; }
    public int getNoOfAttemptLeft() { return noOfAttemptLeft; }
    public void setNoOfAttemptLeft(int noOfAttemptLeft) { this.noOfAttemptLeft = noOfAttemptLeft; }
    public int getTriesUsed() { return triesUsed; }
    public void setTriesUsed(int triesUsed) { this.triesUsed = triesUsed; }
    public int[] getTriesAvailable() { return triesAvailable; }
    public void setTriesAvailable(int[] triesAvailable) { this.triesAvailable = triesAvailable; }
    public Integer getMaxTries() { return maxTries; }
    public void setMaxTries(Integer maxTries) { this.maxTries = maxTries; }
    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
    public String getQuestionType() { return questionType; }
    public void setQuestionType(String questionType) { this.questionType = questionType; }
    public String getInputState() { return inputState; }
    public void setInputState(String inputState) { this.inputState = inputState; }
    public String getUserResponse() { return userResponse; }
    public void setUserResponse(String userResponse) { this.userResponse = userResponse; }
    public String getCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }
    public String getLatexFormat() { return latexFormat; }
    public void setLatexFormat(String latexFormat) { this.latexFormat = latexFormat; }
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public String getUserIndexId() { return userIndexId; }
    public void setUserIndexId(String userIndexId) { this.userIndexId = userIndexId; }
    public String getCorrectIndexId() { return correctIndexId; }
    public void setCorrectIndexId(String correctIndexId) { this.correctIndexId = correctIndexId; }
    public int getCorrectIndex() { return correctIndex; }
    public void setCorrectIndex(int correctIndex) { this.correctIndex = correctIndex; }
    public String getCodeCompileType() { return codeCompileType; }
    public void setCodeCompileType(String codeCompileType) { this.codeCompileType = codeCompileType; }
    public String getCodeCompileRunStatus() { return codeCompileRunStatus; }
    public void setCodeCompileRunStatus(String codeCompileRunStatus) { this.codeCompileRunStatus = codeCompileRunStatus; }
    public boolean isCodeCompileRunUserInputType() { return codeCompileRunUserInputType; }
    public void setCodeCompileRunUserInputType(boolean codeCompileRunUserInputType) { this.codeCompileRunUserInputType = codeCompileRunUserInputType; }
    public SpannableStringBuilder getCompilerMessages() { return compilerMessages; }
    public void setCompilerMessages(SpannableStringBuilder compilerMessages) { this.compilerMessages = compilerMessages; }
    public SpannableStringBuilder getCompilerFeedback() { return compilerFeedback; }
    public void setCompilerFeedback(SpannableStringBuilder compilerFeedback) { this.compilerFeedback = compilerFeedback; }
    public List<TestCaseFeedbackTable> getTestCaseFeedbackTable() { return testCaseFeedbackTable; }
    public void setTestCaseFeedbackTable(List<TestCaseFeedbackTable> testCaseFeedbackTable) { this.testCaseFeedbackTable = testCaseFeedbackTable; }
    public String getSelectedIndices() { return selectedIndices; }
    public void setSelectedIndices(String selectedIndices) { this.selectedIndices = selectedIndices; }
}
