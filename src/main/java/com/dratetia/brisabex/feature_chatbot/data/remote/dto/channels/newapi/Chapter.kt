/*
 * Gson model of a chapter with title, url, id and name, all nullable and null when absent.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.google.gson.annotations.SerializedName

data class Chapter(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
)
