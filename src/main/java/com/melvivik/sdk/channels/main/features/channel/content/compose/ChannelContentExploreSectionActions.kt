package com.melvivik.sdk.channels.main.features.channel.content.compose

/**
 * Topic navigation callbacks of the explore section; both next and previous pass whether all
 * topics are complete.
 */
class ChannelContentExploreSectionActions(
    val onNextTopicClick: (allTopicsComplete: Boolean) -> Unit,
    val onPrevTopicClick: (allTopicsComplete: Boolean) -> Unit
)
