/*
 * Parcelable chapter record: id, title and a mutable list of items.
 */
package com.dratetia.study.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StudyChapters(val id: String, val title: String, val items:MutableList<StudyChapterItem>) : Parcelable
