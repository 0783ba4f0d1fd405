/*
 * Holds a note editor's view state across recreation: the parent view state, the optional note and
 * chapter, edit and tour flags, launch and pane modes, and the markdown setting. These are written
 * to and read from a Parcel in one fixed order.
 */
package com.dratetia.ada.notebook.ui.widget

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteEditorPaneMode
import com.dratetia.ada.notebook.model.NotebookLaunchMode

class NoteViewSavedState(
    val parentState: Parcelable,
    val note: Note?,
    val chapterItem: ChapterItem?,
    val isNoteEdited: Boolean,
    val isFromNotebookTour: Boolean,
    val launchModeSave: NotebookLaunchMode,
    val paneMode: NoteEditorPaneMode,
    val enableMarkdown: Boolean
) : View.BaseSavedState(parentState), Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(parentState, flags)

        // Each nullable object is preceded by a 0/1 presence flag, so the reader knows whether to
        // call that type's CREATOR.
        if (note == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            note.writeToParcel(out, flags)
        }

        if (chapterItem == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            chapterItem.writeToParcel(out, flags)
        }

        out.writeInt(if (isNoteEdited) 1 else 0)
        out.writeInt(if (isFromNotebookTour) 1 else 0)
        // Enums are stored by name, and valueOf throws on reading if a name no longer matches a
        // constant.
        out.writeString(launchModeSave.name)
        out.writeString(paneMode.name)
        out.writeInt(if (enableMarkdown) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteViewSavedState> = object : Parcelable.Creator<NoteViewSavedState> {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order
            // exactly. A new field must go in the same position in both methods.
            override fun createFromParcel(parcel: Parcel): NoteViewSavedState =
                NoteViewSavedState(parcel.readParcelable(NoteViewSavedState::class.java.classLoader),
                    if (parcel.readInt() == 0) null else Note.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else ChapterItem.CREATOR.createFromParcel(parcel),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    NotebookLaunchMode.valueOf(parcel.readString()!!),
                    NoteEditorPaneMode.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<NoteViewSavedState?> = arrayOfNulls(size)
        }
    }
}
