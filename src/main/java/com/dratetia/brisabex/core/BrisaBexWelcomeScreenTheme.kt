/*
 * Holds three optional colors for a welcome screen, each null unless set.
 */
package com.dratetia.brisabex.core

import androidx.annotation.ColorInt

data class BrisaBexWelcomeScreenTheme(
    @ColorInt val buttonBackgroundColor: Int? = null,
    @ColorInt val backGroundColor: Int? = null,
    @ColorInt val textColor: Int? = null
)
