/*
 * Lists the post kinds as an enum whose Gson names and toString both produce the same lowercase
 * string.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

/**
 * Type of the post.
 */
enum class PostType(val value: String) {
    @SerializedName("question")
    QUESTION("question"),

    @SerializedName("video")
    VIDEO("video");

    /**
     * String templates therefore give "video" rather than the constant name VIDEO.
     */
    override fun toString(): String {
        return value
    }
}
