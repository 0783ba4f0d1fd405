/*
 * Names the places the full-screen player can be opened from.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer.external

enum class FullScreenVideoEntryPoint(val value: String) {
    AI_TUTOR("AI_TUTOR"), EREADER("EREADER")
}
