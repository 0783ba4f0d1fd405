/*
 * Parcelable overall progress value plus a reassignable list of deck groups.
 */
package com.dratetia.study.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StudyDeckInfo(val overAllProgress: Long, var decksList: ArrayList<StudyDeckList>): Parcelable
