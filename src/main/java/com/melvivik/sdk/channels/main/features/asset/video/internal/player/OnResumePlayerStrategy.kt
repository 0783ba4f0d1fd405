/*
 * Whether the player plays again when the host lifecycle resumes.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

enum class OnResumePlayerStrategy {
    VIDEO_RESUMED,
    VIDEO_PAUSED
}
