package com.dratetia.brisabex.core

/**
 * Feedback screen theming
 *
 * All member are nullable.
 *
 */
data class BrisaBexFeedbackPopUpTheme(
    val iconTintColor: Int? = null,
    val textColor: Int? = null,
    val backgroundColor: Int? = null,
    val buttonBackgroundGradientColor: List<Int>? =null,
    val cancelButtonTextColor: Int? = null,
    val checkBoxCheckedColor : Int? = null,
    val checkBoxUnCheckedColor :Int? = null,
    val checkBoxCheckmarkColor:Int? =null,
    val inputTextBorderFocusedColor:Int? =null,
    val inputTextBorderUnFocusedColor:Int? =null,
    val inputTextBackgroundColor:Int? =null,
    val sendButtonTextColor:Int? =null,
    val inputTextColor:Int? =null,
    val cancelButtonBgColor:Int? =null
)
