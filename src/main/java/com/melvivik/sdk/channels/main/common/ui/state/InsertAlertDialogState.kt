/*
 * Immutable state for a dialog that takes a title, a url and an open-on-new-tab choice.
 */
package com.melvivik.sdk.channels.main.common.ui.state

import android.text.Spannable
import android.text.Spanned

data class InsertAlertDialogState(
    val linkTitle: Spannable? = null,
    val url: String = "",
    val onAction: ((title: Spanned, openOnNewTab: Boolean) -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
