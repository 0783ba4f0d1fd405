/*
 * Declares one closed type with four constants: EXPLORE, LEARN, VIDEO_ANSWER_LEARN, PRACTICE.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

enum class ChannelVideoAssetCardLocation {
    EXPLORE,
    LEARN,
    VIDEO_ANSWER_LEARN,
    PRACTICE
}
