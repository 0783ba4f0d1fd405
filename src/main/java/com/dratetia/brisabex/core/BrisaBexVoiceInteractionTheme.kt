/*
 * Holds optional colors and drawable resource ids for a voice-interaction screen, each defaulting
 * to null so a caller sets only what it overrides.
 */
package com.dratetia.brisabex.core

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * The four color fields take packed ARGB ints, while the six drawable fields take resource ids,
 * not drawables.
 */
data class BrisaBexVoiceInteractionTheme(
    @ColorInt val backGroundColor: Int? = null,
    @ColorInt val buttonTintColor: Int? = null,
    @ColorInt val textColor: Int? = null,
    @ColorInt val dividerColor: Int? = null,
    @DrawableRes val seekbarDrawable: Int? = null,
    @DrawableRes val seekbarThumbDrawable: Int? = null,
    @DrawableRes val btnAskPermissionDrawable: Int? = null,
    @DrawableRes val betaLabelBadgeBackground: Int? = null,
    @DrawableRes val voiceModeBackground: Int? = null,
    @DrawableRes val voiceInteractionStatus: Int? = null
)
