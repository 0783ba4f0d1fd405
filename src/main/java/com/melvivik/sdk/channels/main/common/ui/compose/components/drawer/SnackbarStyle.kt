/*
 * Two snackbar styles: a default one and a worksheet one.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

enum class SnackbarStyle {
    DEFAULT,
    WORKSHEET
}
