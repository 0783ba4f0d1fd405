/*
 * Contract for a post ordering option that exposes its kind along with long and short display
 * titles.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

sealed interface PostOrder {
    fun getType(): PostOrderType
    fun getFullTitle(): String
    fun getShortTitle(): String

    override fun toString(): String
}
