/*
 * Maps each top bar action icon to its drawable resource. The exhaustive when needs a branch for
 * every new constant.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.annotation.DrawableRes

import com.melvivik.sdk.channels.main.R

enum class SimpleActionTopBarIcon {
    CLOSE,
    BACK;

    @DrawableRes
    fun getDrawable() = when (this) {
        CLOSE -> R.drawable.ic_close
        BACK -> R.drawable.ic_baseline_arrow_back_24
    }
}
