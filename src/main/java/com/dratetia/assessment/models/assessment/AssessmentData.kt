/*
 * Holds the state of one assessment question, including its text, list components, answer flags
 * and view positions, and makes that state Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a new parcelled field must go in at the same
 * place in both. Some fields are never written: statement, quizFeedBackMapper, fibFrComponents,
 * userResponse and clickableSpanEvent. After unparcelling, these hold their defaults again.
 */
package com.dratetia.assessment.models.assessment

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.TextUtils

import app.equation.EquationSpanData

import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TextData

open class AssessmentData() : Parcelable {
    var id: String? = null
    var type: String? = null
    var assessmentType: Int = 0
    var title: String? = null
    /**
     * Typed as Any, but getSpannableStatement only hands it back when it is a
     * SpannableStringBuilder.
     */
    var statement: Any? = null
    var quizFeedBackMapper: HashMap<String, FeedBack>? = null
    var popupItemList: List<PopupItem>? = ArrayList()
    var problemStatementComponents: ArrayList<TextData>? = ArrayList()
    var fibFrComponents: List<CellData> = ArrayList()
    var viewPosition: Int = -1
    var cardPosition: Int = -1
    var userResponse: Any? = null
    var citeAssessmentViewBgColor: Int = -1
    var questionAttemptedStatus: String? = null
    var isAnsweredCorrect: Boolean = false
    var mediaItems: List<MediaItem>? = null
    var isAnswered: Boolean = false
    var isAttempted: Boolean = false
    var problemStatement: SpannableStringBuilder? = null
    var clickableSpanEvent: EquationSpanData? = null
    var questionData: List<Activity.Data>? = null
    var isProblemStatementMediaItem: Boolean = false
    var formattedTextContent: FormattedTextContent? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        assessmentType = parcel.readInt()
        title = parcel.readString()
        // createTypedArrayList gives null when a null list was written, so the empty-list default
        // here can turn into null after unparcelling.
        popupItemList = parcel.createTypedArrayList(PopupItem.CREATOR)
        problemStatementComponents = parcel.createTypedArrayList(TextData.CREATOR)
        questionAttemptedStatus = parcel.readString()
        // Booleans travel as single bytes, and any non-zero byte is read as true, matching the 1/0
        // written below.
        isAnsweredCorrect = parcel.readByte() != 0.toByte()
        mediaItems = parcel.createTypedArrayList(MediaItem.CREATOR)
        isAnswered = parcel.readByte() != 0.toByte()
        isAttempted = parcel.readByte() != 0.toByte()
        viewPosition = parcel.readInt()
        cardPosition = parcel.readInt()
        citeAssessmentViewBgColor = parcel.readInt()
        // The char-sequence creator keeps spans. A non-null result is copied into a new
        // SpannableStringBuilder, and a null result leaves problemStatement null.
        problemStatement = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let {
            SpannableStringBuilder(
                it
            )
        }
        questionData = parcel.createTypedArrayList(Activity.Data.CREATOR)
        isProblemStatementMediaItem = parcel.readByte() != 0.toByte()
        // The class loader of FormattedTextContent lets the Parcel find that class while reading.
        formattedTextContent = parcel.readParcelable(FormattedTextContent::class.java.classLoader)
    }

    fun getSpannableStatement(): SpannableStringBuilder {
        // If statement is null or is not a SpannableStringBuilder, a fresh empty builder comes
        // back. It is not stored, so edits made to it are lost.
        return if (this.statement != null && (this.statement is SpannableStringBuilder)) this.statement as SpannableStringBuilder else SpannableStringBuilder()
    }

    /**
     * Creates the map the first time it is read and stores it, so later reads return the same map.
     */
    val quizFeedBackHashMap: HashMap<String, FeedBack>? get() {
        if (quizFeedBackMapper == null) {
            quizFeedBackMapper = HashMap<String, FeedBack>()
        }
        return quizFeedBackMapper
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(assessmentType)
        parcel.writeString(title)
        parcel.writeTypedList(popupItemList)
        parcel.writeTypedList(problemStatementComponents)
        parcel.writeString(questionAttemptedStatus)
        parcel.writeByte(if (isAnsweredCorrect) 1 else 0)
        parcel.writeTypedList(mediaItems)
        parcel.writeByte(if (isAnswered) 1 else 0)
        parcel.writeByte(if (isAttempted) 1 else 0)
        parcel.writeInt(viewPosition)
        parcel.writeInt(cardPosition)
        parcel.writeInt(citeAssessmentViewBgColor)
        // Must stay paired with the TextUtils.CHAR_SEQUENCE_CREATOR read in the Parcel
        // constructor, or every later field is read out of place.
        TextUtils.writeToParcel(problemStatement, parcel, flags)
        parcel.writeTypedList(questionData)
        parcel.writeByte(if (isProblemStatementMediaItem) 1 else 0)
        parcel.writeParcelable(formattedTextContent, flags)
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray returns an array whose slots are
     * all null.
     */
    companion object CREATOR : Parcelable.Creator<AssessmentData> {
        override fun createFromParcel(parcel: Parcel): AssessmentData {
            return AssessmentData(parcel)
        }

        override fun newArray(size: Int): Array<AssessmentData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
