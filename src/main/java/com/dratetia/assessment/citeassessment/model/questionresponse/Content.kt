/*
 * Defines a parcelable content node that can carry text, media, choice, nested-content and
 * table-layout data, so it can be passed between Android components. The secondary constructor
 * rebuilds an instance by reading a Parcel in exactly the order writeToParcel writes it, and the
 * companion CREATOR is the entry point Android uses to do that. Nullable objects and lists are
 * preceded by an int presence flag (0 for null, 1 for present), and lists also carry their size.
 * Nested Content items are written and read recursively through the same methods.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.assessment.citeassessment.model.table.Column
import com.dratetia.assessment.citeassessment.model.table.Row
import com.dratetia.assessment.citeassessment.model.table.TableList

/**
 * All properties default to null, 0 or false, so a Content can be built with only the fields a
 * given node uses.
 */
data class Content(
        var id: String? = null,
        var type: String? = null,
        var text: String? = null,
        var value: String? = null,
        var src: String? = null,
        var height: String? = null,
        var width: String? = null,
        var alt: String? = null,

        var credits: String? = null,
        var fallbackImage: FallbackImage? = null,
        var choices: List<AssessmentQuestionsPartsChoices>? = null,

        var content: ArrayList<Content>? = null,

        var title: String? = null,
        var prompt: AssessmentQuestionsPartsChoices? = null,

        var labelType: String? = null,
        var maxChoices: String? = null,
        var thumbnail: Thumbnail? = null,


        val rowCount: Int = 0,
        val colCount: Int = 0,
        val tableWidth: Int = 0,
        val borderColor: String? = null,
        val borderHSpacing: Int = 0,
        val borderLightColor: String? = null,
        val borderStyle: String? = null,
        val borderVSpacing: Int = 0,
        val borderWidth: Int = 0,
        val cellBorderColor: String? = null,
        val cellBorderLightColor: String? = null,
        val cellBorderStyle: String? = null,
        val cellBorderWidth: Int = 0,
        val cellHSpacing: Int = 0,
        val cellPadding: Int = 0,
        val cellVSpacing: Int = 0,
        val backgroundColor: String? = null,
        val backgroundImageStyle: String? = null,
        val autoSize: Boolean = false,
        var rows: List<Row>? = null,
        val columns: ArrayList<Column>? = null,


        var readOnly: String? = null,

        var format: String? = null,
        var accountTableRow: ArrayList<ArrayList<Row>>? = null,


        val align: String? = null,
        val lists: TableList? = null

) : Parcelable {

    // Kotlin evaluates constructor arguments left to right, so each read consumes the next value
    // written by writeToParcel. Adding, removing or reordering a property means changing both
    // methods in the same way, or every later field will be read from the wrong bytes.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else kotlinx.parcelize.parcelableCreator<FallbackImage>().createFromParcel(parcel),
            if (parcel.readInt() == 0) null else ArrayList<AssessmentQuestionsPartsChoices>().also {
                // The size is read once, when the range is built, so the loop runs exactly that
                // many times. A size of 0 gives the empty range 0..-1, which yields an empty list
                // rather than null. Only the presence flag produces null.
                for (i in 0..parcel.readInt()-1) it.add(AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel))
            },
            if (parcel.readInt() == 0) null else ArrayList<Content>().also {
                // Recurses through this class's own CREATOR, so a child with its own content list
                // is read the same way at any depth.
                for (i in 0..parcel.readInt()-1) it.add(CREATOR.createFromParcel(parcel))
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else AssessmentQuestionsPartsChoices.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Thumbnail.CREATOR.createFromParcel(parcel),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ArrayList<Row>().also {
                // The value is built as an ArrayList even though rows is typed as List.
                for (i in 0..parcel.readInt()-1) it.add(Row.CREATOR.createFromParcel(parcel))
            },
            if (parcel.readInt() == 0) null else ArrayList<Column>().also {
                for (i in 0..parcel.readInt()-1) it.add(Column.CREATOR.createFromParcel(parcel))
            },
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ArrayList<ArrayList<Row>>().also {
                // The outer count gives the number of inner lists. Each inner list then carries
                // its own count. For example, a stream of 1, 2, 2, r1, r2, 1, r3 yields [[r1, r2],
                // [r3]].
                for (i in 0..parcel.readInt()-1) {
                    val otherList = ArrayList<Row>()
                    for (j in 0..parcel.readInt()-1) {
                        otherList.add(Row.CREATOR.createFromParcel(parcel))
                    }
                    it.add(otherList)
                }
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else TableList.CREATOR.createFromParcel(parcel)
    ) {
    }

    // Called by Android when this object is flattened, for example when it is put into a Bundle.
    // The byte layout defined here is the contract the Parcel constructor reads back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(text)
        parcel.writeString(value)
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(credits)
        // The presence flag comes before the object so the reader knows whether any FallbackImage
        // bytes follow.
        if (fallbackImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fallbackImage!!.writeToParcel(parcel, flags)
        }
        // For a list of two choices this writes 1, then 2, then the two choices one after the
        // other.
        if (choices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(choices!!.size)
            choices!!.forEach{choice -> choice.writeToParcel(parcel, flags)}
        }
        if (content == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(content!!.size)
            // Each child writes its own full layout, including any nested content, so the size of
            // the stream grows with the depth of the tree.
            content!!.forEach{item -> item.writeToParcel(parcel, flags)}
        }
        parcel.writeString(title)
        if (prompt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prompt!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(labelType)
        parcel.writeString(maxChoices)
        if (thumbnail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            thumbnail!!.writeToParcel(parcel, flags)
        }
        // Primitive table fields are written unconditionally and need no presence flag, because
        // their defaults of 0 are valid values.
        parcel.writeInt(rowCount)
        parcel.writeInt(colCount)
        parcel.writeInt(tableWidth)
        parcel.writeString(borderColor)
        parcel.writeInt(borderHSpacing)
        parcel.writeString(borderLightColor)
        parcel.writeString(borderStyle)
        parcel.writeInt(borderVSpacing)
        parcel.writeInt(borderWidth)
        parcel.writeString(cellBorderColor)
        parcel.writeString(cellBorderLightColor)
        parcel.writeString(cellBorderStyle)
        parcel.writeInt(cellBorderWidth)
        parcel.writeInt(cellHSpacing)
        parcel.writeInt(cellPadding)
        parcel.writeInt(cellVSpacing)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundImageStyle)
        // Parcel has no boolean write here, so the value is stored as 1 or 0. The reader treats
        // any value other than 0 as true.
        parcel.writeInt(if (autoSize) 1 else 0)
        if (rows == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rows!!.size)
            rows!!.forEach{ row -> row.writeToParcel(parcel, flags)}
        }
        if (columns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(columns!!.size)
            columns!!.forEach{ column -> column.writeToParcel(parcel, flags)}
        }
        parcel.writeString(readOnly)
        parcel.writeString(format)
        // Writes a presence flag, then the outer size, then for each inner list its size followed
        // by its rows. This matches the nested loop in the constructor.
        if (accountTableRow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(accountTableRow!!.size)
            accountTableRow!!.forEach{ tableRow ->
                run {
                    parcel.writeInt(tableRow.size)
                    tableRow.forEach { row -> row.writeToParcel(parcel, flags) }
                }
            }
        }
        parcel.writeString(align)
        // This is the last field written, and it must stay last to match the final argument read
        // in the constructor.
        if (lists == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lists!!.writeToParcel(parcel, flags)
        }
    }

    // Returns 0, meaning no special content flags are reported for this object.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static field Android looks up to unparcel
    // this type. The constructor also uses it for nested items.
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        /**
         * Used when Android needs an array of this type. Slots start as null and are filled by the
         * caller.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
