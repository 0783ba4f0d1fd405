/*
 * Gson-mapped description of where a piece of content sits: its topic and chapter ids, titles, SEO
 * URLs and a type string.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable string that defaults to null, so a key missing from the JSON leaves
 * its field null.
 */
data class LocationData(
    @SerializedName("topicId")
    val topicId: String? = null,
    @SerializedName("topicSeoUrl")
    val topicSeoUrl: String? = null,
    @SerializedName("chapterId")
    val chapterId: String? = null,
    @SerializedName("tutorSeoUrl")
    val tutorSeoUrl: String? = null,
    @SerializedName("chapterSeoUrl")
    val chapterSeoUrl: String? = null,
    @SerializedName("chapterTitle")
    val chapterTitle: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("topicTitle")
    val topicTitle: String? = null,
)
