/*
 * Immutable record pairing a suggested book with a show flag and tocId.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class AutoEnrollmentInfo (
        val suggestedBook: EnrollmentSuggestedBook,
        val shouldShow: Boolean,
        val tocId: String
)
