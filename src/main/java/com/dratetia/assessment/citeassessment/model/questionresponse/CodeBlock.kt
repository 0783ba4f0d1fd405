/*
 * Describes a titled code snippet with its language and a duration that defaults to zero.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CodeBlock(
    val title: String,
    val src: CharSequence,
    val language: String,
    val duration: Long = 0
) : Parcelable
