/*
 * Carries the next-topic and previous-topic callbacks, each told whether every topic is complete.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

class ChannelContentPracticeSectionActions(
    val onNextTopicClick: (allTopicsComplete: Boolean) -> Unit,
    val onPrevTopicClick: (allTopicsComplete: Boolean) -> Unit
)
