/*
 * Groups a list of content batches under a title, and the id may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelExploreSectionDto(
    val id: String?,
    val title: String,
    val sections: List<ChannelContentBatchDto>
)
