@file:JvmName("ChannelAssetTypeDtoKt")

package com.melvivik.sdk.channels.base.models.channels.dto

// Whether the asset type is played as audio
internal fun ChannelAssetTypeDto.isAudioType() = listOf(
        ChannelAssetTypeDto.AUDIO, ChannelAssetTypeDto.CONCEPT
).contains(this)
