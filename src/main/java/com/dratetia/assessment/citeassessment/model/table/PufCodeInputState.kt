/*
 * Records whether a code-entry question has been answered and how many points it can earn, and
 * stores both as two consecutive ints in a Parcel. PufCodeInputContent embeds it by calling
 * writeToParcel and CREATOR.createFromParcel directly.
 */
package com.dratetia.assessment.citeassessment.model.table

import android.os.Parcel
import android.os.Parcelable

data class PufCodeInputState(
    val isAnswered: Boolean = false,
    val possiblePoints: Int = 0
) : PufCiteContent(), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {

            // Writes true as 1 and false as 0; reading treats any nonzero value as true.
            dest.writeInt(if (isAnswered) 1 else 0)
            dest.writeInt(possiblePoints)
        }

        companion object CREATOR : Parcelable.Creator<PufCodeInputState> {
        override fun createFromParcel(parcel: Parcel): PufCodeInputState {
            return PufCodeInputState(
                isAnswered = parcel.readInt() != 0,
                possiblePoints = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PufCodeInputState?> {
            return arrayOfNulls(size)
        }
    }
    }
