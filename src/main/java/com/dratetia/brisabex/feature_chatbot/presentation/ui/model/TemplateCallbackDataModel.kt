/*
 * Groups a command, topic, chapter and intent type, each nullable and null by default.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class TemplateCallbackDataModel(
    val userCommand:String ?= null,
    val topicData: TopicUiData? = null,
    val chapterData: ChapterUiData? = null,
    val intentType: String? = null
)
