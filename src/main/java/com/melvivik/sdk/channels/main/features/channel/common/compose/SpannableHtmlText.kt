/*
 * Shows a Spanned HTML text in Compose by hosting a classic TextView through AndroidView. The
 * factory applies all styling once: size, font, alignment, colors, line count and link handling.
 * On recomposition, update re-applies only the click listener, the text and the line limits.
 * Changes to color, size, font, spacing or alignment after first composition therefore never reach
 * the view.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.spToPx
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors

@Composable
fun SpannableHtmlText(
    modifier: Modifier = Modifier,
    spanned: Spanned,
    textColor: Color = getPearsonChannelsColors().onBackground,
    textSize: TextUnit? = null,
    isBold: Boolean,
    isClickableSpan : Boolean = true,
    linkTextColor: Color = textColor,
    linesCount: Int? = null,
    lineSpacing: Float? = null,
    textAlign: TextAlign? = null,
    onClick: () -> Unit = {}
) {
    // Converted to pixels so it can be set with COMPLEX_UNIT_PX; null falls back to the
    // post_text_size dimension.
    val textSizePx = if (textSize == null) null else spToPx(textSize)
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                if(isClickableSpan) {
                    setOnClickListener { onClick() }
                }
                // SPANNABLE keeps the spans so link spans stay tappable.
                setText(spanned, TextView.BufferType.SPANNABLE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx ?: resources.getDimension(R.dimen.post_text_size))
                lineSpacing?.let {
                    // The caller's value is the extra spacing added per line, while 0.4 is passed
                    // as the multiplier.
                    setLineSpacing(it, 0.4.em.value)
                }
                setTypeface(getFont(context, isBold))

                // With no else branch, a null or other TextAlign leaves the TextView's default
                // alignment.
                when {
                    textAlign == TextAlign.Center -> {
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }

                    textAlign == TextAlign.Start -> {
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    }

                    textAlign == TextAlign.End -> {
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    }
                }
                setTextColor(textColor.toArgb())
                setLinkTextColor(linkTextColor.toArgb())
                isSingleLine = false
                if (linesCount != null) {
                    // setLines fixes the height at exactly linesCount lines, even when the text is
                    // shorter.
                    setLines(linesCount)
                    maxLines = linesCount
                }
                if(isClickableSpan) {
                    // Without this movement method, clickable spans in the text would not respond
                    // to taps.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        },
        modifier = modifier,
        update = { view ->
            if(isClickableSpan) {
                // Set again on each update so the newest onClick lambda is used, not the one
                // captured by the factory.
                view.setOnClickListener { onClick() }
            }
            view.setText(spanned, TextView.BufferType.SPANNABLE)
            view.isSingleLine = false
            if (linesCount != null) {
                // Setting maxLines and minLines to the same value keeps the fixed height that
                // setLines gave in the factory.
                view.maxLines = linesCount
                view.minLines = linesCount
            }
        }
    )
}

private fun getFont(context: Context, isBold: Boolean): Typeface? =
    if (isBold) {
        ResourcesCompat.getFont(context, R.font.hind_bold)
    } else {
        ResourcesCompat.getFont(context, R.font.hind_regular)
    }
