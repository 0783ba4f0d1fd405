/*
 * Carries the notebook screen's labels and icon values through an Android Parcel with hand-written
 * parceling. writeToParcel writes the item count, each item, four nullable strings and then nine
 * ints. CREATOR reads them back in exactly that order, so adding or moving a field means changing
 * both sides together. Every icon field defaults to -1.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * data class for setting the notebook screen labels and icons
 *
 * */
data class NotebookScreenInfoList(
    val notebookScreenItemInfoList: List<NotebookScreenItemInfo>,
    val applyFilterText: String? = null,
    val resetFilterText: String? = null,
    val downloadButtonText: String? = null,
    val saveButtonText: String? = null,
    val notebookExportIcon: Int = -1,
    val notebookExportDisabledIcon: Int = -1,
    val notebookCreateIcon: Int = -1,
    val notebookCreateDisabledIcon: Int = -1,
    val viewInContentIcon: Int = -1,
    val editIcon: Int = -1,
    val closeIcon: Int = -1,
    val deleteIcon: Int = -1,
    val deleteIconDisabled: Int = -1
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so createFromParcel knows how many items to read. An empty list
        // writes only 0.
        parcel.writeInt(notebookScreenItemInfoList.size)
        notebookScreenItemInfoList.forEach {
            // Items are written with their own writeToParcel rather than writeParcelable, so no
            // class name is stored, and the reader must use the item creator directly.
            it.writeToParcel(parcel, flags)
        }
        // writeString accepts null, and readString gives null back, so the optional texts survive
        // the round trip.
        parcel.writeString(applyFilterText)
        parcel.writeString(resetFilterText)
        parcel.writeString(downloadButtonText)
        parcel.writeString(saveButtonText)
        parcel.writeInt(notebookExportIcon)
        parcel.writeInt(notebookExportDisabledIcon)
        parcel.writeInt(notebookCreateIcon)
        parcel.writeInt(notebookCreateDisabledIcon)
        parcel.writeInt(viewInContentIcon)
        parcel.writeInt(editIcon)
        parcel.writeInt(closeIcon)
        parcel.writeInt(deleteIcon)
        parcel.writeInt(deleteIconDisabled)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotebookScreenInfoList> {
        override fun createFromParcel(parcel: Parcel): NotebookScreenInfoList {
            // With a count of 0 the loop is skipped and an empty list results.
            val size = parcel.readInt()
            val items = ArrayList<NotebookScreenItemInfo>(size)
            for (i in 0 until size) {
                items.add(kotlinx.parcelize.parcelableCreator<NotebookScreenItemInfo>().createFromParcel(parcel))
            }
            val applyFilterText = parcel.readString()
            val resetFilterText = parcel.readString()
            val downloadButtonText = parcel.readString()
            val saveButtonText = parcel.readString()
            val notebookExportIcon = parcel.readInt()
            val notebookExportDisabledIcon = parcel.readInt()
            val notebookCreateIcon = parcel.readInt()
            val notebookCreateDisabledIcon = parcel.readInt()
            val viewInContentIcon = parcel.readInt()
            val editIcon = parcel.readInt()
            val closeIcon = parcel.readInt()
            val deleteIcon = parcel.readInt()
            val deleteIconDisabled = parcel.readInt()
            // Arguments are positional and must follow the constructor's field order.
            return NotebookScreenInfoList(
                items, applyFilterText, resetFilterText, downloadButtonText, saveButtonText, notebookExportIcon,
                notebookExportDisabledIcon, notebookCreateIcon, notebookCreateDisabledIcon, viewInContentIcon,
                editIcon, closeIcon, deleteIcon, deleteIconDisabled
            )
        }

        /**
         * Parcel uses this to build arrays of this type, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<NotebookScreenInfoList?> {
            return arrayOfNulls(size)
        }
    }
}
