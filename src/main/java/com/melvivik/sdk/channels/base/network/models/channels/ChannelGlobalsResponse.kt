/*
 * Gson holder for a nullable map from string keys to creator responses.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class ChannelGlobalsResponse(
    @SerializedName("creators") val creators: Map<String, ChannelCreatorResponse>?
)
