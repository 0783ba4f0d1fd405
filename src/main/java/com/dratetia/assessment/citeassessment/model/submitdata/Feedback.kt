package com.dratetia.assessment.citeassessment.model.submitdata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A feedback entry of a question part as the server sends it. */
@Parcelize
data class Feedback(
    var id: String? = null,
    var type: String? = null
) : Parcelable
