package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

/**
 * Post visibility
 * @property value serialized name of the visibility
 */
enum class PostVisibility(val value: String) {
    @SerializedName("public")
    PUBLIC("public"),

    @SerializedName("private")
    PRIVATE("private"),

    @SerializedName("group")
    GROUP("group");

    /**
     * Returns the serialized value, so string templates give "public" rather than "PUBLIC".
     */
    override fun toString(): String {
        return this.value
    }
}
