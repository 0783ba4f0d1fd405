/*
 * Immutable state for an action alert dialog: an optional label, a required message, a progress
 * flag and three optional callbacks.
 */
package com.melvivik.sdk.channels.main.common.ui.state

data class ActionAlertDialogState(
    val label: String? = null,
    val message: String,
    val isProgress: Boolean = false,
    val onAction: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
