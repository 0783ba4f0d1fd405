/*
 * Pairs a suggested book's details with its SyncDetail; neither may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentSuggestedBook(val details: EnrollmentSuggestedBookDetail,
                                   val sync: SyncDetail)
