package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName as c_2

/**
 * value holds display text, so NEEDS_REVIEW shows as "Under review".
 */
enum class ReviewStatus(val value: String) {
    @c_2("pending")
    PENDING("Pending"),
    @c_2("approved")
    APPROVED("Approved"),
    @c_2("rejected")
    REJECTED("Rejected"),
    @c_2("needs_review")
    NEEDS_REVIEW("Under review")
}
