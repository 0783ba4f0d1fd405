/*
 * Holds the settings of a code-entry answer field and moves them through an Android Parcel:
 * language, line-number display, starting line, cursor start, starting code lines and an optional
 * nested state. A Parcel carries no field names, so writeToParcel and CREATOR.createFromParcel
 * must handle the same slots in the same order. Booleans travel as 0/1 ints, and the code lines go
 * last as a string list.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputContent(

    val language : String? = null,
    val showLineNumbers: Boolean = false,
    val initialLineNumber: Int = 0,
    val isSimple: Boolean = false,
    val state : PufCodeInputState? = null,
    val hasSampleAnswer: Boolean = false,
    val cursorInitialRow: Int = 0,
    val cursorInitialCol: Int = 0,
    val initialCode: List<String>? = null
) : PufCiteContent(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            dest.writeString(language)
            dest.writeInt(if (showLineNumbers) 1 else 0)
            dest.writeInt(initialLineNumber)
            dest.writeInt(if (isSimple) 1 else 0)
            // A 0/1 marker written before the nested state lets the reader tell a null state from
            // one whose fields follow; after a 1, the state's own two ints come next.
            if (state == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                state.writeToParcel(dest, flags)
            }
            dest.writeInt(if (hasSampleAnswer) 1 else 0)
            dest.writeInt(cursorInitialRow)
            dest.writeInt(cursorInitialCol)
            dest.writeStringList(initialCode)

        }

        companion object CREATOR : Parcelable.Creator<PufCodeInputContent> {
        override fun createFromParcel(parcel: Parcel): PufCodeInputContent {
            // Reads in exactly the order writeToParcel wrote. Any nonzero int counts as true, and
            // a 0 marker means no state fields are read at all.
            return PufCodeInputContent(
                language = parcel.readString(),
                showLineNumbers = parcel.readInt() != 0,
                initialLineNumber = parcel.readInt(),
                isSimple = parcel.readInt() != 0,
                state=if (parcel.readInt() == 0) {
                    null
                } else {
                    PufCodeInputState.CREATOR.createFromParcel(
                        parcel
                    )
                },
                hasSampleAnswer = parcel.readInt() != 0,
                cursorInitialRow = parcel.readInt(),
                cursorInitialCol = parcel.readInt(),
                initialCode= parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<PufCodeInputContent?> {
            return arrayOfNulls(size)
        }
    }
    }
