/*
 * Groups optional topic and chapter ids, titles and SEO URLs, a tutor SEO URL and a type; every
 * field defaults to null.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

data class LocationAssetData(
    val topicId: String? = null,
    val topicSeoUrl: String? = null,
    val chapterId: String? = null,
    val tutorSeoUrl: String? = null,
    val chapterSeoUrl: String? = null,
    val chapterTitle: String? = null,
    val type: String? = null,
    val topicTitle: String? = null
)
