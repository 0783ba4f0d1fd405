/*
 * Depth values tagging TocItem tree nodes: root, chapter, then topic.
 */
package com.melvivik.sdk.channels.main.features.channel.content.mapper

object ChannelTocDepthLevels {
    const val LEVEL_TOC = 0
    const val LEVEL_CHAPTER = 1
    const val LEVEL_TOPIC = 2
}
