/*
 * Gson model of a chat tenant reply. It holds the next containers, question type, relation,
 * created value, uploaded image, topic and chapter.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi

import com.google.gson.annotations.SerializedName
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.channels.newapi.common.Topic

/**
 * Chapter and Topic are the same types used by ChannelVideoResponse. The nextContainers names and
 * nextContainersData are separate fields, and created is read as a Long.
 */
data class ChatTenantResponse(
    @SerializedName("nextContainersData")
    val nextContainersData: NextContainersData? = null,
    @SerializedName("created")
    val created: Long? = null,
    @SerializedName("questionType")
    val questionType: String? = null,
    @SerializedName("relatedTo")
    val relatedTo: String? = null,
    @SerializedName("nextContainers")
    val nextContainers: List<String>? = null,
    @SerializedName("topic")
    val topic: Topic? = null,
    @SerializedName("chapter")
    val chapter: Chapter? = null,
    @SerializedName("uploadedImage")
    val uploadedImage: String? = null
)
