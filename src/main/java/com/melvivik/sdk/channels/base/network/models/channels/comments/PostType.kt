package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Type of the post.
 */
enum class PostType(val value: String) {
    @JsonField("question")
    QUESTION("question"),

    @JsonField("video")
    VIDEO("video");

    /**
     * Returns the wire value, e.g. "question" rather than QUESTION.
     */
    override fun toString(): String {
        return value
    }
}
