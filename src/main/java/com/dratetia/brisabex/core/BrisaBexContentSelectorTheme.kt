/*
 * Groups optional Int colors for radio buttons, loader, text, button borders and background; each
 * defaults to null, so callers pass only those they set.
 */
package com.dratetia.brisabex.core

data class BrisaBexContentSelectorTheme(
    val radioButtonSelectedColor: Int?=null,
    val radioButtonUnSelectedColor: Int?=null,
    val radioButtonDisabledColor:Int?=null,
    val loaderColor: Int?=null,
    val textColor: Int?=null,
    val buttonEnabledBorderColor: Int? = null,
    val buttonDisabledBorderColor: Int? = null,
    val backGroundColor: Int? = null,
    val textColorDisabled: Int? = null,
)
