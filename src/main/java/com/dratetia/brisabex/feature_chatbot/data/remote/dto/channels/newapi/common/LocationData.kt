package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable and defaults to null, so an instance built with no arguments is valid;
 * null-check each id or URL.
 */
data class LocationData(
    @c_2("topicId")
    val topicId: String? = null,
    @c_2("topicSeoUrl")
    val topicSeoUrl: String? = null,
    @c_2("chapterId")
    val chapterId: String? = null,
    @c_2("tutorSeoUrl")
    val tutorSeoUrl: String? = null,
    @c_2("chapterSeoUrl")
    val chapterSeoUrl: String? = null,
    @c_2("chapterTitle")
    val chapterTitle: String? = null,
    @c_2("type")
    val type: String? = null,
    @c_2("topicTitle")
    val topicTitle: String? = null,
)
