/*
 * Models a graph content node as one of two forms: a structured object of optional request, topic,
 * prompt and video-asset fields, or a bare string value. Callers tell the two apart by matching on
 * the sealed subclasses.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainTopic
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.ChannelVideoAsset
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts

sealed class ContentNode {
    /**
     * Every property is nullable and defaults to null, so any subset of fields may be present.
     */
    data class ContentNodeObject(
        val intentType: String? = null,
        val additionalMetadata: AdditionalMetaData? = null,
        val sourceType: String? = null,
        val searchProvider: String? = null,
        val pageIds: List<String>? = null,
        val topic: List<ExplainTopic>? = null,
        val useStream: Boolean? = null,
        val threadId: String? = null,
        val requestId: String? = null,
        val responseId: String? = null,
        val prompts: ArrayList<getPrompts>? = null,
        val type: String? = null,
        val userTopic: String? = null,
        val result: ChannelVideoAsset? = null
    ) : ContentNode()

    data class ContentNodeString(val value: String) : ContentNode()
}
