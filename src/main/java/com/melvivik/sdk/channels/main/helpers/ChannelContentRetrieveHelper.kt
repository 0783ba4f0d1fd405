/*
 * Extension helpers for walking a channel's tables of contents, chapters and topics. Defaults
 * chain from the default toc to its first chapter, then to that chapter's first topic link, which
 * is resolved through the channel's topic map. Previous and next lookups find an element by
 * equality and step one index, giving null at either end or when the element is absent.
 */
package com.melvivik.sdk.channels.main.helpers

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel

/**
 * A hybrid channel is reported as guided; every other type passes through unchanged.
 */
fun PearsonChannel.getChannelDefaultChannelType(): ChannelType {
    return if (details.channelType == ChannelType.HYBRID)
        DEFAULT_CHANNEL_TYPE_WHEN_HYBRID
    else
        details.channelType
}

/**
 * Falls back to the first toc in map iteration order; throws NoSuchElementException when there is
 * no default id and the map is empty.
 */
fun PearsonChannel.getChannelDefaultTocId(): String {
    return details.defaultTocId ?: tocs.entries.first().value.id
}

fun ChannelToc.getChapterById(id: String): ChannelTocChapter? {
    return chapters.firstOrNull { it.id == id }
}

/**
 * Returns the first chapter whose links contain the id, so a topic linked from several chapters
 * resolves to the earliest one.
 */
fun ChannelToc.getChapterByTopicId(topicId: String): ChannelTocChapter? {
    return chapters.firstOrNull { it.topicLinks.contains(topicId) }
}

fun PearsonChannel.getDefaultChapter(toc: ChannelToc?): ChannelTocChapter? { return toc?.getDefaultChapter() }

fun PearsonChannel.getDefaultTopic(
    toc: ChannelToc? = getToc(),
    chapter: ChannelTocChapter? = toc?.getDefaultChapter()
): ChannelTopic? { return getTopic(getDefaultTopicId(toc, chapter)) }

fun PearsonChannel.getDefaultTopicId(
    toc: ChannelToc? = getToc(),
    chapter: ChannelTocChapter? = toc?.getDefaultChapter()
): String? { return chapter?.topicLinks?.firstOrNull() }

fun PearsonChannel.getNextChapterInToc(toc: ChannelToc?, currentChapter: ChannelTocChapter?): ChannelTocChapter? {
    return getNextSomething(toc?.chapters, currentChapter)
}

/**
 * Example: in [a, b, c], a gives b and c gives null, and a target not in the list also gives null.
 * indexOf matches the first equal element, so with duplicates the step starts from the earliest
 * one.
 */
private fun <T> getNextSomething(container: List<T>?, currentTarget: T): T? {
    if (container == null) return null

    val nextElementIndex = container.indexOf(currentTarget).let { foundIndex ->
        if (foundIndex == ELEMENT_NOT_FOUND_INDEX) return null

        foundIndex + 1
    }

    return if (nextElementIndex < container.size) container[nextElementIndex] else null
}

fun getNextTopic(topic: ChannelTopic, topics: List<ChannelTopic>?): ChannelTopic? {
    return getNextSomething(topics, topic)
}

fun PearsonChannel.getPrevChapterInToc(toc: ChannelToc?, currentChapter: ChannelTocChapter?): ChannelTocChapter? {
    return getPrevSomething(toc?.chapters, currentChapter)
}

/**
 * Mirror of getNextSomething: in [a, b, c], c gives b and a gives null.
 */
private fun <T> getPrevSomething(container: List<T>?, currentTarget: T): T? {
    if (container == null) return null

    val prevElementIndex = container.indexOf(currentTarget).let { foundIndex ->
        if (foundIndex == ELEMENT_NOT_FOUND_INDEX) return null

        foundIndex - 1
    }

    return if (prevElementIndex >= 0) container[prevElementIndex] else null
}

fun getPrevTopic(topic: ChannelTopic, topics: List<ChannelTopic>?): ChannelTopic? {
    return getPrevSomething(topics, topic)
}

/**
 * The default is computed on each call without a tocId, so it can throw just as
 * getChannelDefaultTocId does.
 */
fun PearsonChannel.getToc(tocId: String = getChannelDefaultTocId()): ChannelToc? { return tocs[tocId] }

fun PearsonChannel.getTopic(topicId: String? = getDefaultTopicId()): ChannelTopic? { return topics[topicId] }

/**
 * Ids with no entry in the topics map are skipped and link order is kept; a null chapter gives an
 * empty list.
 */
fun PearsonChannel.getTopicsInChapter(chapter: ChannelTocChapter?): List<ChannelTopic> {
    return mutableListOf<ChannelTopic>().apply {
        chapter?.topicLinks?.forEach { topicId ->
            val topic = getTopic(topicId)
            if (topic != null) add(topic)
        }
    }
}

fun PearsonChannel.isNextChapterExists(currentToc: ChannelToc?, currentChapter: ChannelTocChapter?): Boolean {
    return getNextChapterInToc(currentToc, currentChapter) != null
}

fun ChannelToc.getDefaultChapter(): ChannelTocChapter? { return chapters.firstOrNull() }

private const val ELEMENT_NOT_FOUND_INDEX = -1
private val DEFAULT_CHANNEL_TYPE_WHEN_HYBRID = ChannelType.GUIDED
