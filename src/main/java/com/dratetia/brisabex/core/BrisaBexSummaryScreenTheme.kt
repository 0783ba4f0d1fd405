/*
 * Groups optional Int color settings for a summary screen; every field is nullable and defaults to
 * null, so callers can set any subset.
 */
package com.dratetia.brisabex.core

data class BrisaBexSummaryScreenTheme(
    val radioButtonSelectedColor: Int? = null,
    val radioButtonUnSelectedColor: Int? = null,
    val radioButtonDisabledColor: Int? = null,
    val buttonEnabledBorderColor: Int? = null,
    val buttonDisabledBorderColor: Int? = null,
    val textColorDisabled: Int? = null,
    val buttonBackgroundColor: Int? = null,
    val backGroundColor: Int? = null,
    val textColor: Int? = null,
    val loaderColor: Int? = null

)
