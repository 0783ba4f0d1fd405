/*
 * One parcelable answer option of a practice card, with its correctness flag.
 */
package app.practice

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PracticeAnswer (
    val isCorrect: Boolean,
    val id: Long,
    val type: String,
    val value: String
) : Parcelable
