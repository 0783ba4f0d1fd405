package com.dratetia.assessment.citeassessment.model.feedback

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The writer of a journal post or comment. */
@Parcelize
data class Author(
    var id: String? = null,
    var firstName: String? = null,
    var lastName: String? = null
) : Parcelable
