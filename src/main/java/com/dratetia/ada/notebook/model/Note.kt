/*
 * Models one notebook note (its chapter, optional title and text, highlighted content, tags and a
 * color name) and lets it pass between Android components as a Parcelable. The color string is
 * stored raw and is turned into display values only when read, through getters that match the
 * known names without regard to case. writeToParcel and CREATOR.createFromParcel form a pair that
 * must write and read the same fields in the same order. equals and hashCode compare and hash the
 * same twelve fields.
 */
package com.dratetia.ada.notebook.model

import android.os.Parcel
import android.os.Parcelable

data class Note(
    val id: String,
    val timestamp: Long,
    val chapterId: String? = "",
    val chapterTitle: String,
    val title: String? = null,
    var highlightContent: List<Content>? = null,
    val note: String? = null,
    var tags: List<Tag>? = null,
    var color: String? = null,
    val editable: Boolean = true,
    val titleEditable: Boolean = true,
    val sortOrder: Int = -1
) : Parcelable {

    /**
     * Fill color for the note. A null or empty color, or any name other than Blue, Green, Pink or
     * Yellow, maps to Color.None. Matching ignores case, so "yellow" gives Color.Yellow.color.
     */
    val noteColor: Int
        get() {
            return when {
                color.isNullOrEmpty() -> Color.None.color
                color.equals("Blue", true) -> Color.Blue.color
                color.equals("Green", true) -> Color.Green.color
                color.equals("Pink", true) -> Color.Pink.color
                color.equals("Yellow", true) -> Color.Yellow.color
                else -> Color.None.color
            }
        }

    /**
     * Canonical spelling of the color, so "gREEN" becomes "Green". Null, empty or unknown names
     * all collapse to "Nocolor".
     */
    val noteColorName: String
        get() {
            return when {
                color.isNullOrEmpty() -> "Nocolor"
                color.equals("Blue", true) -> "Blue"
                color.equals("Green", true) -> "Green"
                color.equals("Pink", true) -> "Pink"
                color.equals("Yellow", true) -> "Yellow"
                else -> "Nocolor"
            }
        }

    /**
     * Uses the darker shade of the same four names, so "Pink" gives Color.DarkPink.color. A
     * missing or unknown color falls back to Color.None, as in noteColor.
     */
    val noteStripColor: Int
        get() {
            return when {
                color.isNullOrEmpty() -> Color.None.color
                color.equals("Blue", true) -> Color.DarkBlue.color
                color.equals("Green", true) -> Color.DarkGreen.color
                color.equals("Pink", true) -> Color.DarkPink.color
                color.equals("Yellow", true) -> Color.DarkYellow.color
                else -> Color.None.color
            }
        }

    /**
     * Label for filtering. A missing color and "Nocolor" both become "Blank", and Blue becomes
     * "Blue-Instructor note". Every other value is returned unchanged in its original case, so
     * "green" stays "green" rather than "Green".
     */
    val filterColor: String?
        get() {
            return when {
                color.isNullOrEmpty() -> "Blank"
                color.equals("Nocolor", true) -> "Blank"
                color.equals("Blue", true) -> "Blue-Instructor note"
                else -> color
            }
        }

    /**
     * Utility method to get stripcolor from given color
     */
    fun getNoteStripColor(color: String?): Int {
        // The color parameter shadows the property, so this note's stored color plays no part; the
        // mapping matches noteStripColor applied to the argument.
        return when {
            color.isNullOrEmpty() -> Color.None.color
            color.equals("Blue", true) -> Color.DarkBlue.color
            color.equals("Green", true) -> Color.DarkGreen.color
            color.equals("Pink", true) -> Color.DarkPink.color
            color.equals("Yellow", true) -> Color.DarkYellow.color
            else -> Color.None.color
        }
    }

    /**
     * Utility method to get color from given color
     */
    fun getNoteColor(color: String?): Int {
        // As in getNoteStripColor, the parameter shadows the property; the result is noteColor's
        // mapping applied to the argument.
        return when {
            color.isNullOrEmpty() -> Color.None.color
            color.equals("Blue", true) -> Color.Blue.color
            color.equals("Green", true) -> Color.Green.color
            color.equals("Pink", true) -> Color.Pink.color
            color.equals("Yellow", true) -> Color.Yellow.color
            else -> Color.None.color
        }
    }

    /**
     * Checks the same fields a data class would, one by one, and returns false at the first
     * difference. Lists compare element by element, so equality of Content and Tag decides
     * highlightContent and tags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Note) return false
        val note = other
        if (id != note.id) {
            return false
        }
        if (timestamp != note.timestamp) {
            return false
        }
        if (chapterId != note.chapterId) {
            return false
        }
        if (chapterTitle != note.chapterTitle) {
            return false
        }
        if (title != note.title) {
            return false
        }
        if (highlightContent != note.highlightContent) {
            return false
        }
        if (this.note != note.note) {
            return false
        }
        if (tags != note.tags) {
            return false
        }
        if (color != note.color) {
            return false
        }
        return if (editable != note.editable) {
            false
        } else if (sortOrder != note.sortOrder) {
            false
        } else titleEditable == note.titleEditable
    }

    /**
     * Combines the fields in the same order as equals, using the usual 31 multiplier. Null fields
     * add 0 and booleans add 1 or 0, so notes that are equal under equals hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (chapterId?.hashCode() ?: 0)
        result = 31 * result + chapterTitle.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (highlightContent?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (if (editable) 1 else 0)
        result = 31 * result + (if (titleEditable) 1 else 0)
        result = 31 * result + sortOrder.hashCode()
        return result
    }

    override fun toString(): String {
        return "Note(id=$id, timestamp=$timestamp, chapterId=$chapterId, chapterTitle=$chapterTitle, title=$title, highlightContent=$highlightContent, note=$note, tags=$tags, color=$color, editable=$editable, titleEditable=$titleEditable, sortOrder=$sortOrder)"
    }

    /**
     * 0 means no file descriptors or other special objects are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, timestamp, chapterId, chapterTitle and title first. Each list then goes in as a
     * presence int: 0 for null, or 1 followed by its size and its elements, with note written
     * between the two lists. Color, editable, titleEditable and sortOrder come last.
     * createFromParcel reads in exactly this order, so a change here must be made there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(timestamp)
        parcel.writeString(chapterId)
        parcel.writeString(chapterTitle)
        parcel.writeString(title)
        // An empty list writes 1 and then size 0, so it comes back as an empty list rather than
        // null.
        if (highlightContent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(highlightContent!!.size)
            for (content in highlightContent!!) {
                content.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(note)
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tags!!.size)
            for (tag in tags!!) {
                tag.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(color)
        parcel.writeInt(if (editable) 1 else 0)
        parcel.writeInt(if (titleEditable) 1 else 0)
        parcel.writeInt(sortOrder)
    }

    companion object {
        /**
         * Shared placeholder note with timestamp -1 and every other field at its default.
         */
        val EMPTY = Note("", -1, "", "")

        @JvmField
        val CREATOR: Parcelable.Creator<Note> = object : Parcelable.Creator<Note> {
            override fun createFromParcel(source: Parcel): Note {
                // id and chapterTitle were written from non-null properties, and the !! reads
                // depend on that.
                val id = source.readString()!!
                val timestamp = source.readLong()
                val chapterId = source.readString()
                val chapterName = source.readString()!!
                val title = source.readString()
                var highlightContent: List<Content>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    // Reads the elements one after another with the parcelize creator for Content,
                    // taking exactly what each content.writeToParcel call appended.
                    highlightContent = List(size) { kotlinx.parcelize.parcelableCreator<Content>().createFromParcel(source) }
                }
                val note = source.readString()
                var contentTags: List<Tag>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    contentTags = List(size) { Tag.CREATOR.createFromParcel(source) }
                }
                val color = source.readString()
                // Any nonzero int reads as true, which matches the 1 or 0 written for editable and
                // titleEditable.
                val isEditable = source.readInt() != 0
                val isTitleEditable = source.readInt() != 0
                val sortOrder = source.readInt()
                return Note(
                    id,
                    timestamp,
                    chapterId,
                    chapterName,
                    title,
                    highlightContent,
                    note,
                    contentTags,
                    color,
                    isEditable,
                    isTitleEditable,
                    sortOrder
                )
            }

            // Required by Parcelable.Creator for typed arrays; every entry starts as null.
            override fun newArray(size: Int): Array<Note?> {
                return arrayOfNulls(size)
            }
        }
    }
}
