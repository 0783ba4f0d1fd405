package com.melvivik.sdk.channels.base.network.models.channels.comments

import com.google.gson.annotations.SerializedName

/**
 * Filters that can be applied to posts.
 *
 * @property value Serialized value of the filter.
 */
enum class PostFilter(val value: String) : PostOrder {

    /**
     * toString returns value, so string conversion yields the SerializedName name rather than the constant
     * name.
     */
    @SerializedName("all")
    ALL("all"),

    @SerializedName("mine")
    MINE("mine");

    /**
     * Returns the sort order type of this filter.
     */
    override fun getType() = PostOrderType.FILTER

    /**
     * Returns full title to be used in UI where adequate space is available.
     */
    override fun getFullTitle(): String {
        // This when has no else, so a new constant will not compile until it is given titles here
        // and below.
        return when (this) {
            ALL -> "All"
            MINE -> "My Comments"
        }
    }

    /**
     * Returns short title to be used in UI where space is limited.
     */
    override fun getShortTitle(): String {
        return when (this) {
            ALL -> "ALL"
            MINE -> "MINE"
        }
    }

    override fun toString(): String {
        return value
    }

}
