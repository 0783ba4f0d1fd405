package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName as c_2

/**
 * Post visibility
 * @property value serialized name of the visibility
 */
enum class PostVisibility(val value: String) {
    @c_2("public")
    PUBLIC("public"),

    @c_2("private")
    PRIVATE("private"),

    @c_2("group")
    GROUP("group");

    /**
     * Returns the serialized value, so string templates give "public" rather than "PUBLIC".
     */
    override fun toString(): String {
        return this.value
    }
}
