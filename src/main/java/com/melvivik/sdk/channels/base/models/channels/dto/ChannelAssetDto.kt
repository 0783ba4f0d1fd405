/*
 * Describes one channel asset: its id and type, plus optional free-form params, content category,
 * referenced textbooks and creator.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelCreator

/**
 * Every field except id and type defaults to null when omitted.
 */
data class ChannelAssetDto(val id: String,
                                    val type: ChannelAssetTypeDto,
                                    val params: Map<String, Any>? = null,
                                    val contentType: ChannelAssetContentTypeDto? = null,
                                    val refTextbooks: List<RefTexbookDto>? = null,
                                    val creator: ChannelCreator? = null)
