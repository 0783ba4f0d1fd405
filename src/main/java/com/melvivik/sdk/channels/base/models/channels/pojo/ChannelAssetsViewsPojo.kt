/*
 * Holds per-asset counters keyed by asset id. The comments map is private and is read through a
 * lookup that returns 0 for unknown ids.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelAssetsViewsPojo(
        val views: Map<String, Int>,
        val ranks: Map<String, Int>,
        val userRanks: Map<String, Int>,
        private val comments: Map<String, Int>) {

    fun commentsCountByAssetId(id: String): Int {
        val commentsCount = comments[id]
        return commentsCount ?: 0
    }

    companion object {
        fun empty() = ChannelAssetsViewsPojo(emptyMap(), emptyMap(), emptyMap(), emptyMap())
    }
}
