/*
 * Next-topic click handler as a plain function object. It passes true to onNextTopicClick when the
 * topic position equals the last position, for example 4 and 4, and false otherwise.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions

internal class LearnScreenNextClick(
    private val learnActions: ChannelContentLearnSectionActions,
    private val topicPositionInChapter: Int,
    private val lastTopicPositionInChapter: Int
) : Function0<Unit> {
    override fun invoke() {
        learnActions.onNextTopicClick(topicPositionInChapter == lastTopicPositionInChapter)
    }

}
