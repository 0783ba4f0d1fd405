/*
 * Small string helpers: collapse runs of spaces, format the trimmed length against a string
 * resource as count/max, parse a colour string into a Compose Color, and pick a MIME type from the
 * file ending.
 */
package com.melvivik.sdk.channels.main.common.ui.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

@Composable
fun String.replaceSpaces(): String {
    var value = this
    while (value.contains("  "))
        value = value.replace("  ", " ")
    return value
}
@Composable
fun String.countOfMax(size: Int): String {
    return "${this.trim().length}/${stringResource(size)}"
}

fun String.toColor(): Color {
    return Color(android.graphics.Color.parseColor(this))
}

fun String.fileType(): String {
    return if (this.endsWith("pdf", true)) "application/pdf" else "image/jpeg"
}
