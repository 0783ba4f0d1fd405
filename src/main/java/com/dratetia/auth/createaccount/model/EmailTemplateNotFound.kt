/*
 * Carries nullable code, message and status strings plus a required Fault, and @Parcelize
 * generates its parcel code.
 */
package com.dratetia.auth.createaccount.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EmailTemplateNotFound(val code: String?, val fault: Fault, val message: String?, val status: String?) : Parcelable
