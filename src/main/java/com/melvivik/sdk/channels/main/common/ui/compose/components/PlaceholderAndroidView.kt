package com.melvivik.sdk.channels.main.common.ui.compose.components

import android.view.View

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

/**
 * sometimes we need an placeholder where later on the presentation layer an android view is attached
 * for that (on presentation layer) we can use the [PlaceholderAndroidView], placed according to the
 * [alignment] and the offset given by [x] and [y]
 */
@Composable
fun PlaceholderAndroidView(
    alignment: Alignment? = null,
    content: @Composable (() -> Unit),
    isNotScreenSent: Boolean?,
    y: Int,
    x: Int,
    viewCreated: (View) -> Unit
) {
    val context = LocalContext.current
    // Remembered so every recomposition and viewCreated share one View instance.
    val view = remember {
        View(context)
    }
    // Null counts as false, so only content is shown.
    if (isNotScreenSent == true) {
        // viewCreated runs from the factory, when the AndroidView enters composition, not on each
        // recomposition. x and y are dp offsets, so x = 8 shifts it 8.dp.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
        ) {
            // android view will be rendered now at the same position as content() would be
            AndroidView(
                factory = {
                    viewCreated(view)
                    view
                },
                modifier = Modifier
                    .offset(
                        x = x.dp,
                        y = y.dp
                    )
                    // assign a proper Placeholder modifier
                    .let { modifier -> alignment?.let { modifier.align(it) } ?: modifier }
            )
            // Drawn after the AndroidView, so content sits on top of the placeholder.
            content()
        }
    } else {
        content()
    }
}
