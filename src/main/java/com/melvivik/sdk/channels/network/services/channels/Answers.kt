package com.melvivik.sdk.channels.network.services.channels

import te.SerializedName

internal data class Answers(
    @SerializedName("answers") val answers: Map<String, Boolean>,
)
