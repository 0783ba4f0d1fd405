/*
 * Holds one content block of an assessment question, with nullable fields for text, lists,
 * figures, code feedback and tables, and lets Android pass it between components as a Parcelable.
 * The secondary constructor reads the fields back in exactly the order writeToParcel writes them.
 * Nullable objects, lists, Booleans and Ints are each preceded by an int flag: 0 means null, and 1
 * means the value follows. Lists also carry their size before the items. The CREATOR companion is
 * what Android calls to rebuild instances, and it holds the two helpers that decode those flags.
 */
package com.dratetia.assessment.citeassessment.model.pufquestionresponse

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.assessment.citeassessment.model.codeinput.feedback.CompErr
import com.dratetia.assessment.citeassessment.model.codeinput.feedback.TestCase
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureAudioContent
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent
import com.dratetia.assessment.citeassessment.model.table.TableAsPuf

/**
 * Every property defaults to null, so one class can carry whichever subset a given block type
 * fills in, and the data class derives equality and copy from all of them.
 */
data class PufAssessmentQuestionContentList(
    var inlineContents: List<PufCiteContent>? = null,
    var textBlockType: String? = null,
    var type: String? = null,
    var figureType: String? = null,
    val listType: String? = null,
    val listItems: java.util.ArrayList<PufAssessmentQuestionListItem>? = null,
    val video: PufFigureVideoContent? = null,
    var src: String? = null,
    var height: String? = null,
    var width: String? = null,
    var alt: String? = null,
    var errorType: String? = null,
    var compErr: List<CompErr>? = null,
    var feedback: List<String>? = null,
    val audio: PufFigureAudioContent? = null,
    var testCase: TestCase? = null,
    var subType: String? = null,
    var numbered: Boolean? = null,
    var startValue: Int? = null,
    var programLanguage: String? = null,
    var lines: List<String>? = null,
    var id: String? = null,
    val tableType: String? = null,
    val tableAsPUF: TableAsPuf? = null,
) : Parcelable {
    /**
     * The argument order must match writeToParcel field by field; any mismatch shifts every later
     * read and decodes the wrong bytes into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        readNullableList(parcel) {
            // Inline contents are written with writeParcelable, which stores the class name, so
            // they must be read with readParcelable and a class loader rather than a fixed
            // CREATOR.
            parcel.readParcelable<PufCiteContent>(PufAssessmentQuestionContentList::class.java.classLoader)
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readNullableList(parcel) { PufAssessmentQuestionListItem.CREATOR.createFromParcel(parcel) },
        readNullable(parcel) { PufFigureVideoContent.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        readNullableList(parcel) { CompErr.CREATOR.createFromParcel(parcel) },
        parcel.createStringArrayList(),
        readNullable(parcel) { PufFigureAudioContent.CREATOR.createFromParcel(parcel) },
        readNullable(parcel) { TestCase.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        readNullable(parcel) { parcel.readInt() != 0 },
        readNullable(parcel) { parcel.readInt() },
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        readNullable(parcel) { TableAsPuf.CREATOR.createFromParcel(parcel) }
    ) {
    }

    /**
     * For a block whose only non-null fields are type and numbered = true, the output begins 0
     * (inlineContents), four strings and 0 (listItems), and later holds 1, 1 for numbered followed
     * by 0 for startValue.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val inlineContents = inlineContents
        if (inlineContents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so readNullableList knows how many to read; an empty
            // list writes 1 then 0 and reads back as empty, not null.
            parcel.writeInt(inlineContents.size)
            for (content in inlineContents) {
                parcel.writeParcelable(content, flags)
            }
        }
        parcel.writeString(textBlockType)
        parcel.writeString(type)
        parcel.writeString(figureType)
        parcel.writeString(listType)
        val listItems = listItems
        if (listItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(listItems.size)
            for (item in listItems) {
                // Items are written without a class name, matching the CREATOR.createFromParcel
                // call used to read them back.
                item.writeToParcel(parcel, flags)
            }
        }
        val video = video
        if (video == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video.writeToParcel(parcel, flags)
        }
        parcel.writeString(src)
        parcel.writeString(height)
        parcel.writeString(width)
        parcel.writeString(alt)
        parcel.writeString(errorType)
        val compErr = compErr
        if (compErr == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(compErr.size)
            for (err in compErr) {
                err.writeToParcel(parcel, flags)
            }
        }
        // writeStringList encodes null itself and pairs with createStringArrayList in the
        // constructor, so no presence flag is written here.
        parcel.writeStringList(feedback)
        val audio = audio
        if (audio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            audio.writeToParcel(parcel, flags)
        }
        val testCase = testCase
        if (testCase == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            testCase.writeToParcel(parcel, flags)
        }
        parcel.writeString(subType)
        val numbered = numbered
        if (numbered == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int after its presence flag, and on reading any nonzero
            // value becomes true.
            parcel.writeInt(if (numbered) 1 else 0)
        }
        val startValue = startValue
        if (startValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startValue)
        }
        parcel.writeString(programLanguage)
        parcel.writeStringList(lines)
        parcel.writeString(id)
        parcel.writeString(tableType)
        val tableAsPUF = tableAsPUF
        if (tableAsPUF == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tableAsPUF.writeToParcel(parcel, flags)
        }
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PufAssessmentQuestionContentList> {
        override fun createFromParcel(parcel: Parcel): PufAssessmentQuestionContentList {
            return PufAssessmentQuestionContentList(parcel)
        }

        override fun newArray(size: Int): Array<PufAssessmentQuestionContentList?> {
            return arrayOfNulls(size)
        }

        // A leading 0 marks a null value; otherwise the value follows.
        private inline fun <T> readNullable(parcel: Parcel, read: () -> T): T? {
            // The read lambda runs only when the flag is nonzero, so a null value consumes just
            // the single flag int.
            return if (parcel.readInt() == 0) null else read()
        }

        // A leading 0 marks a null list; otherwise the size and the items follow.
        @Suppress("UNCHECKED_CAST")
        private inline fun <T> readNullableList(parcel: Parcel, readItem: () -> T?): ArrayList<T>? {
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val list = ArrayList<T>(size)
            var i = 0
            while (i != size) {
                // readItem can yield null, as readParcelable does, and the unchecked cast stores
                // such an item in the list unchanged.
                list.add(readItem() as T)
                i++
            }
            return list
        }
    }
}
