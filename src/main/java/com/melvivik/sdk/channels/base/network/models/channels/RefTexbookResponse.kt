/*
 * Points at a problem by textbook id and problem number string, with an optional chapter id.
 */
package com.melvivik.sdk.channels.base.network.models.channels

import com.google.gson.annotations.SerializedName

data class RefTexbookResponse(
    @SerializedName("textbookId")
    val textbookId: String,
    @SerializedName("problemNumber")
    val problemNumber: String,
    @SerializedName("chapterId")
    val chapterId: String?
)
