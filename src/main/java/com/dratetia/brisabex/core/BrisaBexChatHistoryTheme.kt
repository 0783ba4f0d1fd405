/*
 * Holds optional Int color values for a chat history screen, covering headers, selected items,
 * input borders when focused or not, dividers, the loader, popups and a disabled-history dialog,
 * each defaulting to null.
 */
package com.dratetia.brisabex.core

/**
 * As a data class, themes compare by value, and copy() can change one color while keeping the
 * rest.
 */
data class BrisaBexChatHistoryTheme(
    // Section Header Text Color
    val sectionHeaderTextColor:Int? =null,
    // Selected Chat Item Background Color
    val selectedItemBgColor:Int?=null,
    val backGroundColor:Int?=null,
    val textColor:Int?=null,
    val iconTintColor:Int?=null,

    val inputTextBorderColorFocused:Int?=null,
    val inputTextBorderColorUnFocused:Int?=null,

    val trailingIconTintColor:Int?=null,
    val dividerColor:Int?=null,
    val loaderColor:Int?=null,
    val selectedItemIconTintColor:Int?=null,
    val popUpBackgroundColor:Int?=null,
    val popUpBorderColor:Int?=null,
    val historyBackgroundColor:Int?=null,
    val historyDisabledDialogBackgroundColor:Int?=null,
    val historyDisabledDialogTextColor:Int?=null,
)
