/*
 * Gson maps the lowercase JSON strings to these constants, while value holds readable text, such
 * as Under review for NEEDS_REVIEW.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

enum class ReviewStatus(val value: String) {
    @SerializedName("pending")
    PENDING("Pending"),
    @SerializedName("approved")
    APPROVED("Approved"),
    @SerializedName("rejected")
    REJECTED("Rejected"),
    @SerializedName("needs_review")
    NEEDS_REVIEW("Under review")
}
