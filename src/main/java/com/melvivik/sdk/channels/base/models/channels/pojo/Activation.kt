/*
 * Groups optional channel, topic, concept and video details with an activation type, and every
 * field has a default, so callers pass only what applies.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

/**
 * Built with no arguments, it has activation type NO_ACTIVATION, video duration "00:00", isAiGen
 * false and every other field null.
 */
data class Activation(
    val channelId: String? = null,
    val assetId: String? = null,
    val channelThumbnail: String? = null,
    val channelName: String? = null,
    val practiceTopicName: String? = null,
    val practiceTopicDescription: String? = null,
    val conceptTitle: String? = null,
    val conceptDescription: String? = null,
    val totalNumberOfTopics: Int? = null,
    val indexOfSelectedTopic: Int? = null,
    val channelFlowType: ChannelType? = null,
    val activationType: ActivationType = ActivationType.NO_ACTIVATION,
    val topicId: String? = null,
    val chapterId: String? = null,
    val videoTitle: String? = null,
    val videoThumbnail: String? = null,
    val videoDuration: String = "00:00",
    val isAiGen: Boolean = false
)
