/*
 * Nullable, mutable error status and message; @Parcelize generates the Parcelable code.
 */
package com.dratetia.assessment.citeassessment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ErrorStatus(var errorStatus: String? = null, var errorMessage: String? = null) : Parcelable
