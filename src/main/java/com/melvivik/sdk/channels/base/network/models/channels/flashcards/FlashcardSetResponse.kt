/*
 * Gson model of a flashcard set that is written to a Parcel by hand and read back by its CREATOR.
 * writeToParcel and createFromParcel must walk the fields in exactly the same order, since the
 * Parcel carries no field names. A list is sent as a count followed by each element, and each
 * nullable value is preceded by an int flag, 0 for null and 1 for present.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FlashcardSetResponse(
    @SerializedName("id")
    val id: String?,

    @SerializedName("title")
    val title: String,

    @SerializedName("terms")
    val terms: List<Term>,

    @SerializedName("seoUrl")
    val seoUrl: String,

    @SerializedName("type")
    val type: FlashcardType? = null,

    @SerializedName("chapter")
    val chapter: Chapter?,

    @SerializedName("topic")
    val topic: Topic?,

    @SerializedName("userProgress")
    val userProgress: Progress?

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // The count comes first so the reader knows how many Term records follow; an empty list
        // writes just 0.
        parcel.writeInt(terms.size)
        terms.forEach { term ->
            term.writeToParcel(parcel, flags)
        }
        parcel.writeString(seoUrl)
        if (type == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // The enum travels by its Kotlin constant name, not its JSON value, so valueOf on the
            // reading side must see the same names.
            parcel.writeString(type.name)
        }
        if (chapter == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Nested objects write straight into this same parcel, so their own write and read
            // orders must match as well.
            chapter.writeToParcel(parcel, flags)
        }
        if (topic == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            topic.writeToParcel(parcel, flags)
        }
        if (userProgress == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            userProgress.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FlashcardSetResponse> {

        override fun createFromParcel(parcel: Parcel): FlashcardSetResponse {
            return FlashcardSetResponse(
                id = parcel.readString(),
                title = parcel.readString()!!,
                terms = mutableListOf<Term>().apply {
                    // Example: a written count of 2 makes repeat call
                    // Term.CREATOR.createFromParcel twice, each call consuming one term's data.
                    repeat(parcel.readInt()) { add(Term.CREATOR.createFromParcel(parcel)) }
                },
                seoUrl = parcel.readString()!!,
                type = if (parcel.readInt() == 0) null else {
                    FlashcardType.valueOf(parcel.readString()!!)
                },
                chapter = if (parcel.readInt() == 0) null else {
                    Chapter.createFromParcel(parcel)
                },
                topic = if (parcel.readInt() == 0) null else {
                    Topic.CREATOR.createFromParcel(parcel)
                },
                userProgress = if (parcel.readInt() == 0) null else {
                    Progress.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<FlashcardSetResponse?> {
            return arrayOfNulls(size)
        }
    }
}
