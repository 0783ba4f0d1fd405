/*
 * Gson data holder for one explore section: an optional id and title, plus its list of content
 * batches.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelExploreSectionResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("sections") val sections: List<ChannelContentBatchResponse>
)
