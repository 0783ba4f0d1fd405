/*
 * Previous-topic click handler. It passes true to onPrevTopicClick only when
 * topicPositionInChapter is 0, and false for any other position.
 */
package com.melvivik.sdk.channels.main.features.channel.learn

import com.melvivik.sdk.channels.main.features.channel.content.compose.ChannelContentLearnSectionActions

internal class LearnScreenPrevClick(
    private val learnActions: ChannelContentLearnSectionActions,
    private val topicPositionInChapter: Int
) : Function0<Unit> {
    override fun invoke() {
        learnActions.onPrevTopicClick(topicPositionInChapter == 0)
    }
}
