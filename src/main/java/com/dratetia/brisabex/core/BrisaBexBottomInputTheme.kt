/*
 * Groups nullable colors for a bottom input area, covering borders, text, icons, buttons, the
 * dropdown menu and attachment removal. Each defaults to null, so callers can pass only the values
 * they need as named arguments.
 */
package com.dratetia.brisabex.core

/**
 * Only buttonBackgroundGradientColor holds a list of Int values; every other field holds a single
 * nullable Int.
 */
data class BrisaBexBottomInputTheme(
    val inputTextBorderColorFocused: Int? = null,
    val inputTextBorderColorUnFocused: Int? = null,
    val textColor: Int? = null,
    val textColorDisabled: Int? = null,
    val trailingIconTintColor: Int? = null,
    val leadingIconTintColor: Int? = null,
    val iconTintColor: Int? = null,
    val disclaimerTextColor: Int? = null,
    val buttonEnabledBorderColor: Int? = null,
    val buttonDisabledBorderColor: Int? = null,
    val buttonBackgroundColor: Int? = null,
    val buttonBackgroundGradientColor: List<Int>? = null,
    val sendButtonTextColor: Int? = null,
    val buttonColor: Int? = null,
    val dropdownMenuBackgroundColor: Int? = null,
    val removeAttachmentBackgroundColor: Int? = null,
    val backGroundColor: Int? = null
)
