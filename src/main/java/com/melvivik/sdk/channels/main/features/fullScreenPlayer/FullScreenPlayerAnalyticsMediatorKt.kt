/*
 * Maps each full-screen entry point to the location used in click and subscription-wall events;
 * with no else branch, any new entry point must be added here to compile.
 */
@file:JvmName("FullScreenPlayerAnalyticsMediatorKt")

package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.base.analytics.parameters.fields.VideoEventLocationInApp
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.external.FullScreenVideoEntryPoint

fun FullScreenVideoEntryPoint.locationInApp() = when (this) {
    FullScreenVideoEntryPoint.EREADER -> VideoEventLocationInApp.GPT
    FullScreenVideoEntryPoint.AI_TUTOR -> VideoEventLocationInApp.AI_TUTOR
}
