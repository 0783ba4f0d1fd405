package com.dratetia.assessment.models;

import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;

/**
 * The feedback on one answered question part: correctness, message, tries, and the user's and the
 * correct answer. noOfAttemptLeft is -2 when the number of attempts is unknown.
 */
public class FeedBack {
    private boolean correct;
    private boolean answered;
    private String correctnessTitle;
    private String feedbackDescription;
    private PopupItem feedbackMessage;
    private int noOfAttemptLeft = -2;
    private int triesUsed;
    private Integer triesAvailable;
    private Integer maxTries;
    private String partId;
    private String questionType;
    private String inputState;
    private String userResponse;
    private String correctAnswer;
    private String latexFormat;
    private int userIndex = -1;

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
    public Integer getTriesAvailable() { return triesAvailable; }
    public void setTriesAvailable(Integer triesAvailable) { this.triesAvailable = triesAvailable; }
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
}
