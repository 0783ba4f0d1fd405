/*
 * Holds optional color overrides for a voice-interaction feedback pop-up, where every value
 * defaults to null until a caller sets it.
 */
package com.dratetia.brisabex.core

import androidx.annotation.ColorInt

data class BrisaBexVoiceInteractionFeedbackPopUpTheme(
    val iconTintColor: Int? = null,
    val feedbackIconTintColor: Int? = null,
    val titleTextColor: Int? = null,
    val subTitleTextColor: Int? = null,
    @ColorInt val backgroundColor: Int? = null,
    @ColorInt val borderColor: Int? = null,
)
