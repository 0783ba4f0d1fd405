/*
 * Holds the launch settings of one CITE assessment as getter/setter fields on top of Assessment,
 * and carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same sequence: the inherited type first, then each field, with the enum
 * written as an ordinal and booleans as ints. CREATOR rebuilds an instance through the protected
 * constructor. Adding, removing or reordering a field therefore means changing both methods in
 * step.
 */
package com.dratetia.assessment.citeassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import assessment.ui2.ProgramKind;
import com.dratetia.assessment.models.Assessment;
import java.util.List;

/**
 * A CITE assessment: the attempt and the ids of its items, where to start, the quiz type and play mode, and
 * how it is shown (embedded, as a learning aid, as a previous attempt, as an item-analysis question).
 * Every field is written to the parcel in declaration order.
 */
public class CiteAssessment extends Assessment {
    /**
     * Null until set; it is parcelled with writeString, so a null attempt id comes back as null
     * after a round trip.
     */
    private String attemptId;
    /**
     * Written with writeStringList and read with createStringArrayList, so a null list comes back
     * as null and a non-null one as a new ArrayList with the same strings in the same order.
     */
    private List<String> itemIds;
    /**
     * A plain int that is 0 until set; no range is enforced here, and any value is parcelled as it
     * stands.
     */
    private int currentQuestionNo;
    private String tdxQuizType;
    private String playMode;
    /**
     * The only enum field; because it is parcelled by ordinal, the writer and the reader must
     * share the same ProgramKind constant order.
     */
    private ProgramKind platformType;
    private String questionContentType;
    private String interactiveId;
    private String questionHelpType;
    private String questionHelpCommand;
    /**
     * The five boolean flags default to false and travel through the parcel as ints, 1 for true
     * and 0 for false.
     */
    private boolean fromLearningAid;
    private boolean previousAttemptActivity;
    private String partId;
    private boolean embedded;
    private boolean showSeeResults;
    private boolean ixnoRiaQuestion;

    /**
     * Leaves every reference field null, currentQuestionNo at 0 and every flag false; callers fill
     * the object through the setters.
     */
    public CiteAssessment() {
    }

    public String getAttemptId() {
        return attemptId;
    }

    public void setAttemptId(String attemptId) {
        this.attemptId = attemptId;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public String getTdxQuizType() {
        return tdxQuizType;
    }

    public void setTdxQuizType(String tdxQuizType) {
        this.tdxQuizType = tdxQuizType;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public ProgramKind getPlatformType() {
        return platformType;
    }

    public void setPlatformType(ProgramKind platformType) {
        this.platformType = platformType;
    }

    public String getQuestionContentType() {
        return questionContentType;
    }

    public void setQuestionContentType(String questionContentType) {
        this.questionContentType = questionContentType;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getQuestionHelpType() {
        return questionHelpType;
    }

    public void setQuestionHelpType(String questionHelpType) {
        this.questionHelpType = questionHelpType;
    }

    public String getQuestionHelpCommand() {
        return questionHelpCommand;
    }

    public void setQuestionHelpCommand(String questionHelpCommand) {
        this.questionHelpCommand = questionHelpCommand;
    }

    public boolean isFromLearningAid() {
        return fromLearningAid;
    }

    public void setFromLearningAid(boolean fromLearningAid) {
        this.fromLearningAid = fromLearningAid;
    }

    public boolean isPreviousAttemptActivity() {
        return previousAttemptActivity;
    }

    public void setPreviousAttemptActivity(boolean previousAttemptActivity) {
        this.previousAttemptActivity = previousAttemptActivity;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public boolean isShowSeeResults() {
        return showSeeResults;
    }

    public void setShowSeeResults(boolean showSeeResults) {
        this.showSeeResults = showSeeResults;
    }

    public boolean isIxnoRiaQuestion() {
        return ixnoRiaQuestion;
    }

    public void setIxnoRiaQuestion(boolean ixnoRiaQuestion) {
        this.ixnoRiaQuestion = ixnoRiaQuestion;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type inherited from Assessment goes first, and the Parcel constructor reads it first
        // through setType, so it must stay at the head of the sequence.
        dest.writeString(getType());
        dest.writeString(attemptId);
        dest.writeStringList(itemIds);
        dest.writeInt(currentQuestionNo);
        dest.writeString(tdxQuizType);
        dest.writeString(playMode);
        // A missing platform is encoded as -1, which no ordinal can be. For example, null writes
        // -1 and reads back as null, while a constant with ordinal 2 writes 2 and reads back as
        // ProgramKind.values()[2].
        dest.writeInt(platformType == null ? -1 : platformType.ordinal());
        dest.writeString(questionContentType);
        dest.writeString(interactiveId);
        dest.writeString(questionHelpType);
        dest.writeString(questionHelpCommand);
        // The reader treats only 1 as true, so these flags must be written as exactly 1 or 0.
        dest.writeInt(fromLearningAid ? 1 : 0);
        dest.writeInt(previousAttemptActivity ? 1 : 0);
        dest.writeString(partId);
        dest.writeInt(embedded ? 1 : 0);
        dest.writeInt(showSeeResults ? 1 : 0);
        dest.writeInt(ixnoRiaQuestion ? 1 : 0);
    }

    /**
     * Protected, so instances are built from a parcel only by CREATOR or by subclasses. Each read
     * must match writeToParcel in position and kind; otherwise every later field is read from the
     * wrong bytes.
     */
    protected CiteAssessment(Parcel in) {
        setType(in.readString());
        attemptId = in.readString();
        itemIds = in.createStringArrayList();
        currentQuestionNo = in.readInt();
        tdxQuizType = in.readString();
        playMode = in.readString();
        int platformTypeOrdinal = in.readInt();
        // Any value other than -1 is used directly as an index into values(), so it must be an
        // ordinal that writeToParcel wrote.
        platformType = platformTypeOrdinal == -1 ? null : ProgramKind.values()[platformTypeOrdinal];
        questionContentType = in.readString();
        interactiveId = in.readString();
        questionHelpType = in.readString();
        questionHelpCommand = in.readString();
        fromLearningAid = in.readInt() == 1;
        previousAttemptActivity = in.readInt() == 1;
        partId = in.readString();
        embedded = in.readInt() == 1;
        showSeeResults = in.readInt() == 1;
        ixnoRiaQuestion = in.readInt() == 1;
    }

    /**
     * The static CREATOR field that the Android Parcelable mechanism looks up to unparcel this
     * class; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CiteAssessment> CREATOR = new Parcelable.Creator<CiteAssessment>() {
        @Override
        public CiteAssessment createFromParcel(Parcel source) {
            return new CiteAssessment(source);
        }

        @Override
        public CiteAssessment[] newArray(int size) {
            return new CiteAssessment[size];
        }
    };
}
