/*
 * Parcelable audio player mode with on, off and beta states.
 */
package com.melvivik.vegareader.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class AudioPlayerType: Parcelable {
    ON,
    OFF,
    BETA;
}
