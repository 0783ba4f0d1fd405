package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

/**
 * Sort order of posts.
 *
 * @property fullTitle: The title of the order.
 * @property shortTitle: The 3 letter title of the order.
 * @property type: The order type.
 */
enum class PostSort(val value: String) : PostOrder {
    @SerializedName("rank")
    RANK("rank"),

    /**
     * NEW is sent and read as "recent", so the wire value differs from the constant name.
     */
    @SerializedName("recent")
    NEW("recent"),

    @SerializedName("old")
    OLD("old");

    /**
     * Returns the wire value, so formatting a sort into text yields "rank", not RANK.
     */
    override fun toString(): String {
        return value
    }

    override fun getFullTitle(): String {
        return when (this) {
            RANK -> "Top"
            NEW -> "Newest"
            OLD -> "Oldest"
        }
    }

    override fun getShortTitle(): String {
        return when (this) {
            RANK -> "TOP"
            NEW -> "NEW"
            OLD -> "OLD"
        }
    }

    override fun getType(): PostOrderType {
        return PostOrderType.SORT
    }
}
