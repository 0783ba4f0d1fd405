/*
 * Groups optional Int colors for an explain screen's text, loader, radio buttons, button borders
 * and background, each defaulting to null.
 */
package com.dratetia.brisabex.core

data class BrisaBexExplainScreenTheme(
    val textColor: Int? = null,
    val loaderColor: Int? = null,
    val radioButtonSelectedColor: Int?=null,
    val radioButtonUnSelectedColor: Int?=null,
    val radioButtonDisabledColor:Int?=null,
    val buttonEnabledBorderColor: Int? = null,
    val buttonDisabledBorderColor: Int? = null,
    val backGroundColor: Int? = null,
    val textColorDisabled: Int? = null,
)
