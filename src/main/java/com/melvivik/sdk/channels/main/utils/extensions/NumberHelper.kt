/*
 * Both conversions use the system display metrics rather than a Context's. At density 2.0,
 * 10.dpToPx gives 20f and 20.pxToDp gives 10.dp.
 */
package com.melvivik.sdk.channels.main.utils.extensions

import android.content.res.Resources
import android.util.TypedValue

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Converts dp to px
val Number.dpToPx: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            toFloat(),
            Resources.getSystem().displayMetrics
        )
    }

// Converts px to dp
val Number.pxToDp: Dp
    get() {
        return (toFloat() / Resources.getSystem().displayMetrics.density).dp
    }
