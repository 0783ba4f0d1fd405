/*
 * Kinds of channel asset; AUDIO and CONCEPT are treated as audio types.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

enum class ChannelAssetTypeDto {
    MULTIPLE_CHOICE, PEARSON_VIDEOS, YOUTUBE, BOCLIPS, VIDEO_STREAM, TEXT_BLOCK, IMAGE, SIMPLE_QUESTIONS, AUDIO, CONCEPT
}
