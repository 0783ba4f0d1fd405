/*
 * Marks which screen hosts practice content: the practice asset screen or the learn section
 * screen.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.external

import androidx.compose.runtime.Stable

@Stable
sealed class PracticeContentLocation {
    @Stable
    object AtPracticeAssetScreen : PracticeContentLocation()

    @Stable
    object AtLearnSectionScreen : PracticeContentLocation()
}
