/*
 * Holds the data for one displayed writing-assessment item and carries it across Android Parcels.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them. The three
 * Any-typed text fields sit in between and are handled by writeTypedText and readTypedText, which
 * put a tag before each value. CREATOR is what Android calls to rebuild an item from a Parcel and
 * to allocate arrays of items.
 */
package com.dratetia.assessment.citesharedwritingassessment.model

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.questionresponse.Pagination
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.ConversationItemImpl

/**
 * Built empty with the no-argument constructor and filled through its properties, or restored
 * through the Parcel constructor; state and payload are not written to the Parcel, so a restored
 * item has both null.
 */
class CiteWritingDisplayItem() : Parcelable {
    var id: String? = null
    var activityUrn: String? = null
    var title: String? = null
    var instructions: String? = null
    private var subtitle: String? = null
    var prompt: String? = null
    var hint: String? = null
    var state: State? = null
    var feedbackText: String? = null
    var responseText: String? = null
    var explanation: String? = null
    var summary: String? = null
    var sourceUrl: String? = null
    var conversationItems: List<ConversationItem>? = null
    /**
     * Typed Any so a field can hold a plain String or a SpannableStringBuilder; any other type,
     * such as a plain SpannableString, is written as tag 0 and comes back null.
     */
    private var primaryText: Any? = null
    private var secondaryText: Any? = null
    var tertiaryText: Any? = null
    var payload: Any? = null
        private set
    /**
     * These counts start at 1 and are written as plain ints right after title.
     */
    var itemIndex = 1
    var itemCount = 1
    var columnCount = 1
    var rowCount = 1
    var activities: List<Activity.Data>? = null
    var note: String? = null
    var comment: String? = null
    var token: String? = null
    var completed = false
    var pagination: Pagination? = null

    /**
     * Must read in the same order and with the same types as writeToParcel; moving or adding a
     * field on only one side shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        activityUrn = parcel.readString()
        title = parcel.readString()
        itemIndex = parcel.readInt()
        itemCount = parcel.readInt()
        columnCount = parcel.readInt()
        rowCount = parcel.readInt()
        instructions = parcel.readString()
        subtitle = parcel.readString()
        prompt = parcel.readString()
        hint = parcel.readString()
        feedbackText = parcel.readString()
        responseText = parcel.readString()
        explanation = parcel.readString()
        summary = parcel.readString()
        sourceUrl = parcel.readString()
        // Elements are rebuilt with ConversationItemImpl.CREATOR, so a restored list holds
        // ConversationItemImpl instances; a list written as null comes back null.
        conversationItems = parcel.createTypedArrayList(ConversationItemImpl.CREATOR)
        activities = parcel.createTypedArrayList(Activity.Data.CREATOR)
        note = parcel.readString()
        readTypedText(parcel)
        comment = parcel.readString()
        token = parcel.readString()
        completed = parcel.readInt() == 1
        pagination = parcel.readParcelable(Pagination::class.java.classLoader)
    }

    // Text fields may hold either a plain String or styled text; each is written in the form it currently has,
    // after a tag telling which form follows: 1 for a String, 2 for styled text.
    private fun writeTypedText(dest: Parcel, flags: Int) {
        // A field that holds neither type, including null, writes only the tag 0.
        if (primaryText is String) { dest.writeInt(1); dest.writeString(primaryText as String?) } else if (primaryText is SpannableStringBuilder) { dest.writeInt(2); TextUtils.writeToParcel(SpannableString.valueOf(primaryText as SpannableStringBuilder?), dest, flags) } else dest.writeInt(0)
        if (secondaryText is String) { dest.writeInt(1); dest.writeString(secondaryText as String?) } else if (secondaryText is SpannableStringBuilder) { dest.writeInt(2); TextUtils.writeToParcel(SpannableString.valueOf(secondaryText as SpannableStringBuilder?), dest, flags) } else dest.writeInt(0)
        if (tertiaryText is String) { dest.writeInt(1); dest.writeString(tertiaryText as String?) } else if (tertiaryText is SpannableStringBuilder) { dest.writeInt(2); TextUtils.writeToParcel(SpannableString.valueOf(tertiaryText as SpannableStringBuilder?), dest, flags) } else dest.writeInt(0)
    }

    // Reads each text field back in the form its tag names; tag 0 reads nothing and leaves the field null.
    private fun readTypedText(parcel: Parcel) {
        // Styled text is read back as a CharSequence and wrapped in a new SpannableStringBuilder,
        // so the field again matches the type writeTypedText checks for.
        when (parcel.readInt()) { 1 -> primaryText = parcel.readString(); 2 -> primaryText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) } }
        when (parcel.readInt()) { 1 -> secondaryText = parcel.readString(); 2 -> secondaryText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) } }
        when (parcel.readInt()) { 1 -> tertiaryText = parcel.readString(); 2 -> tertiaryText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)?.let { SpannableStringBuilder(it) } }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor mirrors, with the typed text
     * between note and comment.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(activityUrn)
        parcel.writeString(title)
        parcel.writeInt(itemIndex)
        parcel.writeInt(itemCount)
        parcel.writeInt(columnCount)
        parcel.writeInt(rowCount)
        parcel.writeString(instructions)
        parcel.writeString(subtitle)
        parcel.writeString(prompt)
        parcel.writeString(hint)
        parcel.writeString(feedbackText)
        parcel.writeString(responseText)
        parcel.writeString(explanation)
        parcel.writeString(summary)
        parcel.writeString(sourceUrl)
        parcel.writeTypedList(conversationItems)
        parcel.writeTypedList(activities)
        parcel.writeString(note)
        writeTypedText(parcel, flags)
        parcel.writeString(comment)
        parcel.writeString(token)
        parcel.writeInt(if (completed) 1 else 0)
        // writeParcelable records the class name before the content, and readParcelable needs
        // Pagination's class loader to resolve it.
        parcel.writeParcelable(pagination, flags)
    }

    /**
     * Named CREATOR because Android looks up a static field of that name to unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<CiteWritingDisplayItem> {
        override fun createFromParcel(parcel: Parcel): CiteWritingDisplayItem {
            return CiteWritingDisplayItem(parcel)
        }

        override fun newArray(size: Int): Array<CiteWritingDisplayItem?> {
            return arrayOfNulls(size)
        }
    }
}
