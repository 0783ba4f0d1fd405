/*
 * Declares an empty sealed base for video player parameters, with no subtypes here.
 */
package com.melvivik.sdk.channels.main.features.asset.video.internal.player

import androidx.compose.runtime.Stable

@Stable
internal sealed class VideoPlayerVideoParams
