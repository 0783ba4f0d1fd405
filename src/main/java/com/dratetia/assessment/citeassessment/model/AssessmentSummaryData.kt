/*
 * Holds everything a summary screen of an assessment needs and carries it between Android
 * components as a Parcelable. An instance is built empty through the no-argument constructor and
 * filled by setting its mutable fields, or rebuilt from a Parcel by the CREATOR companion, which
 * calls the Parcel constructor. writeToParcel and the Parcel constructor form a pair: each field
 * is written and read in the same position with the same primitive type. Adding, removing or
 * reordering a field in one must be mirrored in the other, or every later read shifts. Booleans
 * travel as ints, enums as their names and lists through writeList.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcel
import android.os.Parcelable

import com.melvivik.wsol.lib.core.model.external.WSSummarySection
import com.dratetia.assessment.revelassessment.model.AssignmentAsset

class AssessmentSummaryData constructor() : Parcelable {
     var dueDate: Long = 0
     var assessmentAvailabilityDate: Long = 0
     var quizType: String? = null
     var title: String? = null
     var assessmentMessage: String? = null
     /**
      * Written as its name and restored with valueOf, which throws for a name that is not one of
      * the enum's constants.
      */
     var assessmentStatus = AssessmentStatus.NOT_STARTED
    var worthPoints: Float = 0f
     var earnedPoints: Float = 0f
     var percentageOfCompleted: Float = 0f
     var questionList: List<QuestionDetails>? = null
     var messageList: List<Any>? = null
     var bottomSheetMessageTitle: String? = null
     var isSumatraAssessment: Boolean = false
     var isCiteAssessment: Boolean = false
     var isSharedWriting: Boolean = false
     var isStartButtonDisabled: Boolean = false
     var isQuestionListClickable: Boolean = false
     var noLongerAcceptedText: String? = null
     var isSubmitButtonEnabled: Boolean = false
     var isScoreDetailsButtonEnabled: Boolean = false
     var isAvailableDatePassed: Boolean = false
     var summaryNotAvailableMessage: String? = null
     var rubricInfoForSharedWriting: String? = null
     var rubricInfoForUnlimitedAttempts: String? = null
     var rubricInfoForLimitedAttempts: String? = null
     var assignmentAsset: AssignmentAsset? = null
     var userEntry: String? = null
     var collapsedMessageTitle: String? = null
     var assessmentType: String? = null
     var notSubmittedAssessment: Boolean = false
     var hideQuestionCompletionProgressbar: Boolean = false
     var isWSOLAssessment: Boolean = false
     /**
      * Starts at -1 and is written and read as a plain int, so this value comes back unchanged
      * after a round trip.
      */
     var wsolMinWords =  -1
     var wsolCitationStyle: String? = null
     var wsolSummarySections: List<WSSummarySection>? = null
     var wsolActionText: String? = null
     var wsolOverRollScore: Int? = null
     var assignmentId: String? = null
     var extendedDueDate: Long = 0
    var assessmentStatusLabel = AssessmentStatusLabel.NOT_STARTED
     var isPartialCorrectCountVisible: Boolean = false
     var reviewMessage: String? = null
     var videoDuration: String? = null
     var videoThumbnailURL: String? = null
     var isSolbeVo: Boolean = false
     var transcodeRefId: String? = null
     var mediaType: String? = null
     var mediaOrigin: String? = null
     var dataUrl: String? = null
    var courseId:String? = null
    var assessmentDeliveryMode: String? = null

    /**
     * Unchecked covers casting readArrayList results to typed lists, which the runtime cannot
     * verify. Deprecation covers the class-loader forms of readArrayList and readParcelable.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    constructor(parcel: Parcel) : this() {
        dueDate = parcel.readLong()
        assessmentAvailabilityDate = parcel.readLong()
        quizType = parcel.readString()
        title = parcel.readString()
        assessmentMessage = parcel.readString()
        // A null string falls back to NOT_STARTED. A name that matches no constant makes valueOf
        // throw, and unlike the status label below this is not caught, so creating the object
        // fails.
        assessmentStatus = AssessmentStatus.valueOf(parcel.readString() ?: "NOT_STARTED")
        worthPoints = parcel.readFloat()
        earnedPoints = parcel.readFloat()
        percentageOfCompleted = parcel.readFloat()
        // readArrayList returns null when writeList was given null, so a null list stays null.
        // Elements are rebuilt with this class's loader, and the cast does not check each element.
        questionList = parcel.readArrayList(AssessmentSummaryData::class.java.classLoader) as List<QuestionDetails>?
        messageList = parcel.readArrayList(AssessmentSummaryData::class.java.classLoader) as List<Any>?
        bottomSheetMessageTitle = parcel.readString()
        // Only 1 counts as true, matching the 1 or 0 that writeToParcel writes.
        isSumatraAssessment = parcel.readInt() == 1
        isCiteAssessment = parcel.readInt() == 1
        isSharedWriting = parcel.readInt() == 1
        isStartButtonDisabled = parcel.readInt() == 1
        isQuestionListClickable = parcel.readInt() == 1
        noLongerAcceptedText = parcel.readString()
        isSubmitButtonEnabled = parcel.readInt() == 1
        isScoreDetailsButtonEnabled = parcel.readInt() == 1
        isAvailableDatePassed = parcel.readInt() == 1
        summaryNotAvailableMessage = parcel.readString()
        rubricInfoForSharedWriting = parcel.readString()
        rubricInfoForUnlimitedAttempts = parcel.readString()
        rubricInfoForLimitedAttempts = parcel.readString()
        // Returns null when a null asset was written.
        assignmentAsset = parcel.readParcelable(AssignmentAsset::class.java.classLoader)
        userEntry = parcel.readString()
        collapsedMessageTitle = parcel.readString()
        assessmentType = parcel.readString()
        notSubmittedAssessment = parcel.readInt() == 1
        hideQuestionCompletionProgressbar = parcel.readInt() == 1
        isWSOLAssessment = parcel.readInt() == 1
        wsolMinWords = parcel.readInt()
        wsolCitationStyle = parcel.readString()
        wsolSummarySections = parcel.readArrayList(WSSummarySection::class.java.classLoader) as List<WSSummarySection>?
        wsolActionText = parcel.readString()
        // Read as a plain int, so a score that was null when written comes back as -1 rather than
        // null.
        wsolOverRollScore = parcel.readInt()
        assignmentId = parcel.readString()
        extendedDueDate = parcel.readLong()
        // An unknown label falls back to NOT_STARTED. The string has already been consumed by
        // then, so the reads after this stay aligned.
        try {
            assessmentStatusLabel = AssessmentStatusLabel.valueOf(parcel.readString() ?: "NOT_STARTED")
        } catch (e: Exception) {
            assessmentStatusLabel = AssessmentStatusLabel.NOT_STARTED
            e.printStackTrace()
        }
        isPartialCorrectCountVisible = parcel.readInt() == 1
        reviewMessage = parcel.readString()
        videoDuration = parcel.readString()
        videoThumbnailURL = parcel.readString()
        isSolbeVo = parcel.readInt() == 1
        transcodeRefId = parcel.readString()
        mediaType = parcel.readString()
        mediaOrigin = parcel.readString()
        dataUrl = parcel.readString()
        courseId = parcel.readString()
        assessmentDeliveryMode = parcel.readString()
    }

    /**
     * Each write here must match the type and position of the corresponding read in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dueDate)
        dest.writeLong(assessmentAvailabilityDate)
        dest.writeString(quizType)
        dest.writeString(title)
        dest.writeString(assessmentMessage)
        dest.writeString(assessmentStatus.name)
        dest.writeFloat(worthPoints)
        dest.writeFloat(earnedPoints)
        dest.writeFloat(percentageOfCompleted)
        // writeList writes each element through writeValue, so elements must be types a Parcel can
        // hold, such as String or Parcelable. Any other element type throws while writing.
        dest.writeList(questionList)
        dest.writeList(messageList)
        dest.writeString(bottomSheetMessageTitle)
        // Booleans go out as 1 or 0 ints to match the readInt() == 1 checks in the reader.
        dest.writeInt(if(isSumatraAssessment) 1 else 0)
        dest.writeInt(if(isCiteAssessment) 1 else 0)
        dest.writeInt(if(isSharedWriting) 1 else 0)
        dest.writeInt(if(isStartButtonDisabled) 1 else 0)
        dest.writeInt(if(isQuestionListClickable) 1 else 0)
        dest.writeString(noLongerAcceptedText)
        dest.writeInt(if(isSubmitButtonEnabled) 1 else 0)
        dest.writeInt(if(isScoreDetailsButtonEnabled) 1 else 0)
        dest.writeInt(if(isAvailableDatePassed) 1 else 0)
        dest.writeString(summaryNotAvailableMessage)
        dest.writeString(rubricInfoForSharedWriting)
        dest.writeString(rubricInfoForUnlimitedAttempts)
        dest.writeString(rubricInfoForLimitedAttempts)
        // Passing flags through gives the asset the same write flags this object received.
        dest.writeParcelable(assignmentAsset, flags)
        dest.writeString(userEntry)
        dest.writeString(collapsedMessageTitle)
        dest.writeString(assessmentType)
        dest.writeInt(if(notSubmittedAssessment) 1 else 0)
        dest.writeInt(if (hideQuestionCompletionProgressbar) 1 else 0)
        dest.writeInt(if (isWSOLAssessment) 1 else 0)
        dest.writeInt(wsolMinWords)
        dest.writeString(wsolCitationStyle)
        dest.writeList(wsolSummarySections)
        dest.writeString(wsolActionText)
        // -1 stands in for a missing score
        wsolOverRollScore?.let { dest.writeInt(it) } ?: kotlin.run { dest.writeInt(-1) }
        dest.writeString(assignmentId)
        dest.writeLong(extendedDueDate)
        dest.writeString(assessmentStatusLabel.name)
        dest.writeInt(if(isPartialCorrectCountVisible) 1 else 0)
        dest.writeString(reviewMessage)
        dest.writeString(videoDuration)
        dest.writeString(videoThumbnailURL)
        dest.writeInt(if(isSolbeVo) 1 else 0)
        dest.writeString(transcodeRefId)
        dest.writeString(mediaType)
        dest.writeString(mediaOrigin)
        dest.writeString(dataUrl)
        dest.writeString(courseId)
        dest.writeString(assessmentDeliveryMode)
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android finds the static CREATOR field it needs to rebuild instances. It
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentSummaryData> {
        override fun createFromParcel(source: Parcel): AssessmentSummaryData {
            return AssessmentSummaryData(source)
        }

        /**
         * Slots start as null and are filled by the caller when reading arrays.
         */
        override fun newArray(size: Int): Array<AssessmentSummaryData?> {
            return arrayOfNulls(size)
        }
    }


}
