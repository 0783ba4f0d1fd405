/*
 * Holds one chat history entry and flattens it to an Android Parcel by hand: writeToParcel writes
 * the nine properties in constructor order, and CREATOR.createFromParcel reads them back in that
 * same order.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class ChatHistoryItemModel(
    val id: UUID = UUID.randomUUID(),
    var title: String? = null,
    val bookId: String? = null,
    val userId: String? = null,
    val threadId: String? = null,
    val isSystemGenerated: Boolean = false,
    val isDeleted: Boolean = false,
    val createdOn: Long = 0,
    val updatedOn: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The UUID goes through Java serialization and is cast back to UUID on read.
        parcel.writeSerializable(id)
        parcel.writeString(title)
        parcel.writeString(bookId)
        parcel.writeString(userId)
        parcel.writeString(threadId)
        // Booleans are written as 1 or 0, and createFromParcel turns any nonzero int back into
        // true.
        parcel.writeInt(if (isSystemGenerated) 1 else 0)
        parcel.writeInt(if (isDeleted) 1 else 0)
        parcel.writeLong(createdOn)
        parcel.writeLong(updatedOn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatHistoryItemModel> {
        override fun createFromParcel(parcel: Parcel): ChatHistoryItemModel {
            // Reads must follow writeToParcel's order exactly, since parcel values are positional;
            // reordering either side shifts every later field.
            return ChatHistoryItemModel(
                parcel.readSerializable() as UUID,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ChatHistoryItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
