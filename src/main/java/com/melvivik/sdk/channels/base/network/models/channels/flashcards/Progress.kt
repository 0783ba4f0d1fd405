/*
 * Gson model of a user's progress on a set, made Parcelable by hand. The nullable Boolean and map
 * fields each get a leading int flag so that null survives the round trip, and createFromParcel
 * reads values back in the order writeToParcel writes them.
 */
package com.melvivik.sdk.channels.base.network.models.channels.flashcards

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Progress(
    @SerializedName("setId")
    val setId: String?,

    @SerializedName("completed")
    val completed: Boolean?,

    @SerializedName("answers")
    val answers: Map<String, Boolean>?

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(setId)
        if (completed == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Example: completed = false writes 1 then 0; completed = null writes only 0, and the
            // reader then skips the second int.
            parcel.writeInt(if (completed) 1 else 0)
        }
        if (answers == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            // Map layout is the size, then a key and a 0/1 value per entry; {"a": true} writes 1,
            // 1, "a", 1.
            parcel.writeInt(answers.size)
            answers.entries.forEach { entry ->
                parcel.writeString(entry.key)
                parcel.writeInt(if (entry.value) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Progress> {

        override fun createFromParcel(parcel: Parcel): Progress {
            return Progress(
                setId = parcel.readString(),
                completed = if (parcel.readInt() == 0) null else {
                    parcel.readInt() != 0
                },
                answers = when {
                    parcel.readInt() != 0 -> {
                        mutableMapOf<String, Boolean>().apply {
                            // requireNotNull throws IllegalArgumentException if a key reads back
                            // null.
                            repeat(parcel.readInt()) {
                                set(requireNotNull(parcel.readString()), parcel.readInt() != 0)
                            }
                        }
                    }
                    else -> null
                }
            )
        }

        override fun newArray(size: Int): Array<Progress?> {
            return arrayOfNulls(size)
        }
    }
}
