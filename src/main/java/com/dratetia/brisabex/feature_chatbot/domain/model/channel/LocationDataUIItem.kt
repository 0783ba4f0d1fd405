/*
 * Holds chapter and topic titles as nullable vars that start as null.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.channel

data class LocationDataUIItem(
    var chapterTitle: String? = null,
    var topicTitle: String? = null,
)
