/*
 * Holds the highlight style and the note marker choice. Construction forces V1 to use the
 * inverted-triangle note and switches the vertical-bar drawer to match. Both enums are parceled by
 * name and rebuilt with valueOf.
 */
package com.dratetia.altair.sdk.model

import android.os.Parcel
import android.os.Parcelable
import app.highlight.VerticalBarDrawer

data class HighlightConfig(var highlightType: HighlightType = HighlightType.V2,
                           var noteType: NoteType = NoteType.InvertedTriangle) : Parcelable{
    /**
     * Runs on every construction, including creation from a Parcel, so the drawer setting follows
     * the most recently built config. For example, HighlightConfig(V1, VerticalBar) ends with
     * InvertedTriangle and the drawer disabled. Later assignments to the vars skip this block.
     */
    init {
        if (highlightType == HighlightType.V1) noteType = NoteType.InvertedTriangle
        VerticalBarDrawer.setEnabled(noteType == NoteType.VerticalBar)
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(highlightType.name)
        parcel.writeString(noteType.name)
    }

    enum class HighlightType {
        V1,
        V2,
        V3
    }

    enum class NoteType {
        InvertedTriangle,
        VerticalBar
    }

    class HighlightConfigCreator : Parcelable.Creator<HighlightConfig> {
        override fun createFromParcel(parcel: Parcel): HighlightConfig {
            // valueOf throws IllegalArgumentException for a name no longer in the enum, so
            // renaming a constant breaks reading a parcel written with the old name.
            return HighlightConfig(HighlightType.valueOf(parcel.readString()!!), NoteType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<HighlightConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<HighlightConfig> = HighlightConfigCreator()
    }
}
