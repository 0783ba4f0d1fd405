package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dratetia.assessment.models.assessment.GraphData;

import java.util.Arrays;
import java.util.List;

/**
 * Parcelable holder for one command's arguments. A Parcel carries no field names, so the parcel
 * constructor and writeToParcel must handle fields in the same order.
 */
public class Args implements Parcelable
{
    private Actions feedbackMessage;
    private GraphData graphData;
    private CellData[] cellData;
    /**
     * Final and assigned only by the parcel constructor; there is no setter.
     */
    private final String showFeedbackLink;
    private String graphId;
    private String correctAnswer;
    private String showTolerance;
    private Object userResponse;
    private String[] answeredStates;
    private int correctIndex;
    private int userIndex;
    private boolean isAnswered;
    private boolean isCorrect;
    /**
     * answerX and answerY are final and set only from a parcel, so they stay fixed for the
     * object's life.
     */
    private final double answerX;
    private final double answerY;

    /**
     * Reads in exactly the order writeToParcel writes. Moving, adding or dropping one read shifts
     * every value after it.
     */
    protected Args(Parcel in) {
        showFeedbackLink = in.readString();
        correctIndex = in.readInt();
        userIndex = in.readInt();
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        answeredStates = in.createStringArray();
        correctAnswer = in.readString();
        showTolerance = in.readString();
        feedbackMessage = in.readParcelable(Actions.class.getClassLoader());
        graphData = in.readParcelable(GraphData.class.getClassLoader());
        graphId = in.readString();
        cellData = in.createTypedArray(CellData.CREATOR);
        // writeToParcel puts a tag before the response telling which form follows
        int responseKind = in.readInt();
        // Tag 0, written for null or any other type, reads nothing here and leaves userResponse
        // null.
        if (responseKind == 1)
            userResponse = in.readArrayList(Args.class.getClassLoader());
        else if (responseKind == 2)
            userResponse = in.readString();
        else if (responseKind == 3)
            userResponse = in.readDouble();

        // The answer coordinates follow the response, so each response branch must read exactly
        // what was written for its tag.
        answerX = in.readDouble();
        answerY = in.readDouble();
    }

    public double getAnswerX() {
      return answerX;
    }

  public double getAnswerY() {

      return answerY;
    }

    public static final Creator<Args> CREATOR = new Creator<Args>() {
        @Override
        public Args createFromParcel(Parcel in) {
            return new Args(in);
        }

        @Override
        public Args[] newArray(int size) {
            return new Args[size];
        }
    };

    public String[] getAnsweredStates() {
        return answeredStates;
    }

    public CellData[] getCellData() {
        return cellData;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public int getCorrectIndex() {
        return correctIndex;
    }

    public Actions getFeedbackMessage() {
        return feedbackMessage;
    }

    public GraphData getGraphData() {
        return graphData;
    }

    public String getGraphId() {
        return graphId;
    }

    public String getShowTolerance() {
        return showTolerance;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public Object getUserResponse() {
        return userResponse;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAnsweredStates(String[] answeredStates) {
        this.answeredStates = answeredStates;
    }

    public void setCellData(CellData[] cellData) {
        this.cellData = cellData;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setCorrectIndex(int correctIndex) {
        this.correctIndex = correctIndex;
    }

    public void setFeedbackMessage(Actions feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    public void setGraphData(GraphData graphData) {
        this.graphData = graphData;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setShowTolerance(String showTolerance) {
        this.showTolerance = showTolerance;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public void setUserResponse(Object userResponse) {
        this.userResponse = userResponse;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only part of the state; graph, cell and answer fields are left out.
        return "Args [userResponse = " + userResponse + ", showFeedbackLink = " +
            showFeedbackLink + ", correctIndex = " + correctIndex + ", isAnswered = " +
            isAnswered + ", isCorrect = " + isCorrect + ", answeredStates = " + Arrays.toString(answeredStates) + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(showFeedbackLink);
        dest.writeInt(correctIndex);
        dest.writeInt(userIndex);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeStringArray(answeredStates);
        dest.writeString(correctAnswer);
        dest.writeString(showTolerance);
        dest.writeParcelable(feedbackMessage, flags);
        dest.writeParcelable(graphData, flags);
        dest.writeString(graphId);
        dest.writeTypedArray(cellData, flags);
        // Only a List, a String or a boxed Double keeps its value. An Integer or any other type is
        // written as tag 0 alone and comes back null. List elements must be values
        // Parcel.writeList can write.
        if (userResponse instanceof List) {
            dest.writeInt(1);
            dest.writeList((List) userResponse);
        } else if (userResponse instanceof String) {
            dest.writeInt(2);
            dest.writeString((String) userResponse);
        } else if (userResponse instanceof Double) {
            dest.writeInt(3);
            dest.writeDouble((Double) userResponse);
        } else
            dest.writeInt(0);

        // Written after the response, so the reader finds them at the same position.
        dest.writeDouble(answerX);
        dest.writeDouble(answerY);
    }
}
