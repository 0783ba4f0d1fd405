/*
 * Describes a summary request; option defaults to bullet_points, while indexId, pageIds and
 * productModel must be passed explicitly, even as null.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.KeyValuePair

data class GetSummaryRequestDto(
    val bookId: String? =null,
    val indexId:String?,
    val option:String="bullet_points",
    val pageIds:List<String>?,
    val productModel:String?,
    val requestId:String?=null,
    val sourceType:String? = null,
    val context:List<KeyValuePair>? = null
)
