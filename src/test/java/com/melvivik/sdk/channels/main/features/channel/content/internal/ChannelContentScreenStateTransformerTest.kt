/*
 * Checks how the channel content screen state is built and moved for one small channel. The
 * channel has a single table of contents with two chapters: "ch1" holds t1 and t2, and "ch2" holds
 * only t3. getDefaultState is asked for a state under each channel type. The state it returns is
 * then fed to getStateWithChosenChapterAndTopic and getStateWithNextChapter, so every check starts
 * from that default state.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelDetails
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelToc
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTocChapter
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTopic
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.PearsonChannel
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentScreenState.ChannelContentAsLearnState.ShowingChannelContentAsLearnState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Browsing a channel: which tab state a channel opens in, and where focus lands in its table of contents. */
class ChannelContentScreenStateTransformerTest {

    /**
     * Gives each topic the title "Topic <id>" and makes it visible, with both lists empty, so a
     * topic is told apart only by its id.
     */
    private fun topic(id: String) = ChannelTopic(id, "Topic $id", null, emptyList(), emptyList(), isHidden = false)

    /**
     * Chapters list topic ids in order; the two topics of "ch1" let focus move inside one chapter,
     * while "ch2" holds one topic.
     */
    private val cells = ChannelTocChapter("ch1", "Cells", listOf("t1", "t2"))
    private val genetics = ChannelTocChapter("ch2", "Genetics", listOf("t3"))
    /**
     * The details name "toc1", the same key the tocs map uses, so the contents can be found from
     * the details. The channel's own type is HYBRID, but each test passes the type it wants to
     * defaultState.
     */
    private val channel = PearsonChannel(
        id = "bio",
        details = ChannelDetails(
            "Biology", null, null, null, null, "toc1", null, false, ChannelType.HYBRID,
            ChannelContentSource.HIGH_EDUCATION, false, true, false, false, false
        ),
        assets = emptyMap(),
        topics = listOf("t1", "t2", "t3").associateWith { topic(it) },
        tocs = mapOf("toc1" to ChannelToc("toc1", "Biology", listOf(cells, genetics), emptyMap())),
        globals = null
    )

    /**
     * Both trailing maps are empty, so the expected states come from the channel's chapters and
     * topics alone.
     */
    private fun defaultState(type: ChannelType) =
        ChannelContentScreenStateTransformer.getDefaultState(channel, type, emptyMap(), emptyMap())

    @Test
    fun channelOpensInTheTabOfItsChannelTypeAtTheFirstTopic() {
        val learn = defaultState(ChannelType.GUIDED)
        assertTrue(learn is ShowingChannelContentAsLearnState)
        assertEquals(ChannelType.GUIDED, learn.currentActiveChannelType)
        // With nothing else given, focus starts at the first chapter "ch1" and its first topic
        // "t1", and the chapter's topics keep their listed order.
        assertEquals("ch1", learn.currentChapter?.id)
        assertEquals("t1", learn.topicOnFocusInChapter?.id)
        assertEquals(listOf("t1", "t2"), learn.currentTopicsInCurrentChapter?.map { it.id })

        // HYBRID opens the explore state and PRACTICE the practice state; MY_COURSE and FLASHCARDS
        // are checked only through the active type they report.
        assertTrue(defaultState(ChannelType.HYBRID) is ChannelContentScreenState.ShowingChannelContentAsExploreState)
        assertTrue(defaultState(ChannelType.PRACTICE) is ChannelContentScreenState.ChannelContentAsPracticeState)
        assertEquals(ChannelType.MY_COURSE, defaultState(ChannelType.MY_COURSE).currentActiveChannelType)
        assertEquals(ChannelType.FLASHCARDS, defaultState(ChannelType.FLASHCARDS).currentActiveChannelType)
    }

    @Test
    fun choosingAChapterFocusesTheAskedTopicOrElseItsFirstTopic() {
        val learn = defaultState(ChannelType.GUIDED)
        // "t1" is not in genetics, so focus falls back to that chapter's first topic, "t3".
        val toGenetics = ChannelContentScreenStateTransformer.getStateWithChosenChapterAndTopic(learn, genetics, "t1")
        assertEquals("ch2", toGenetics.currentChapter?.id)
        assertEquals("t3", toGenetics.topicOnFocusInChapter?.id)
        assertTrue(toGenetics is ShowingChannelContentAsLearnState)

        // "t2" is in cells, so it is kept, and the focus in the whole table of contents moves to
        // it as well.
        val secondTopic = ChannelContentScreenStateTransformer.getStateWithChosenChapterAndTopic(learn, cells, "t2")
        assertEquals("t2", secondTopic.topicOnFocusInChapter?.id)
        assertEquals("t2", secondTopic.topicOnFocusInToc?.id)
    }

    @Test
    fun nextChapterMovesToTheFirstTopicOfTheFollowingChapter() {
        // From the default focus on ch1 and t1, the next chapter is ch2, which starts at its only
        // topic, t3.
        val next = ChannelContentScreenStateTransformer.getStateWithNextChapter(defaultState(ChannelType.GUIDED))
        assertEquals("ch2", next.currentChapter?.id)
        assertEquals("t3", next.topicOnFocusInChapter?.id)
    }
}
