/*
 * Renders HTML post content, including formula annotations, through a custom Android text view
 * hosted in Compose. The content is parsed on each composition into a spannable at the requested
 * pixel text size. It is then handed to an EllipsizedTextView that is fully styled only in its
 * factory, while the update block refreshes just the listeners, the text and the line limit. When
 * formulas are reported, each positioning callback of the wrapping Column bumps a counter used as
 * a key, which forces the view to be rebuilt up to a fixed limit.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat

import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.EllipsizedTextView
import com.melvivik.sdk.channels.main.common.ui.compose.resources.dimens.spToPx
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.helpers.HtmlParser

import io.nano.tex.LaTeX

import kotlin.math.max

/**
 * Caps the rebuild counter: it goes 0 to 1 to 2 and then stops, so a formula post is re-created at
 * most twice.
 */
const val MAGIC_MAX_REFRESH_COUNT = 2

/**
 * Sample HTML with a TeX annotation, used as the default content and by the preview.
 */
const val CONTENT_FORMULA =
    "<p>Simplify the expression using exponent rule<annotation encoding=\"application/x-tex\">\\left(-5a^2\\right)\\left(3a^8\\right)</annotation></p>"

@Composable
fun PostView(
    modifier: Modifier = Modifier,
    content: String = CONTENT_FORMULA,
    isBold: Boolean = false,
    maxLinesCount: Int? = null,
    textColor: Color = getPearsonChannelsColors().onBackground,
    textSize: TextUnit? = null,
    linkTextColor: Color = textColor,
    lineSpacing: Float? = null,
    textAlign: TextAlign? = null,
    onClick: () -> Unit = {},
) {
    val isEllipsized = remember {
        mutableStateOf(false)
    }

    // Falls back to 14sp when no size is given, and the same pixel value is passed to the parser
    // and later to setTextSize.
    val textSizePx = spToPx(textSize ?: 14.sp)
    val spannableText = HtmlParser.fromHtml(content, textSizePx = textSizePx)

    val refresh = remember { mutableStateOf(0) }
    // Plain local that is reset on every recomposition and set only inside the factory, and the
    // positioning callback reads it.
    var hasFormulas = false

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // formulas need extra layout passes, so the view is re-created a limited number of times
                if (hasFormulas && refresh.value < MAGIC_MAX_REFRESH_COUNT) {
                    refresh.value = refresh.value + 1
                }
            }
    ) {
        // A new key value discards the old AndroidView and runs the factory again.
        key(refresh.value) {
            AndroidView(
                modifier = modifier.fillMaxWidth(),
                factory = { context ->
                    EllipsizedTextView(context).apply {
                        setOnClickListener { onClick() }
                        setEllipsizeListener {
                            isEllipsized.value = it
                        }

                        hasFormulas = HtmlParser.hasFormulas()

                        setText(spannableText, TextView.BufferType.SPANNABLE)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                        if (lineSpacing != null) {
                            // lineSpacing is extra spacing in pixels, and the multiplier is 0.4f.
                            setLineSpacing(lineSpacing, 0.4f)
                        }

                        val fontsId = if (isBold) {
                            R.font.hind_bold
                        } else {
                            R.font.hind_regular
                        }
                        typeface = ResourcesCompat.getFont(context, fontsId)
                        // Null and any other alignment keep the view's default.
                        when (textAlign) {
                            TextAlign.Center -> {
                                textAlignment = View.TEXT_ALIGNMENT_CENTER
                            }

                            TextAlign.Start -> {
                                textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                            }

                            TextAlign.End -> {
                                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                            }

                            else -> {}
                        }

                        setTextColor(textColor.toArgb())
                        setLinkTextColor(linkTextColor.toArgb())
                        setSingleLine(false)
                        if (maxLinesCount != null) {
                            // Enforces at least two lines: 1 becomes 2 and 5 stays 5, while null
                            // leaves the view's default.
                            maxLines = max(2, maxLinesCount)
                        }
                        setEnableEllipsize(true)
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                },
                update = {
                    it.setOnClickListener { onClick() }
                    it.setEllipsizeListener {
                        isEllipsized.value = it
                    }
                    it.setText(spannableText, TextView.BufferType.SPANNABLE)
                    if (maxLinesCount != null) {
                        // Uses the same floor of two lines as the factory. Color, size, font and
                        // alignment are set only in the factory, so new values for them show only
                        // after the view is re-created.
                        it.maxLines = max(2, maxLinesCount)
                    }
                }
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun PostView_Preview() {
    val context = LocalContext.current
    // Initializes the LaTeX singleton once with the application context before the default formula
    // sample is shown.
    if (!LaTeX.instance().isInitialized) {
        LaTeX.instance().init(context.applicationContext)
    }

    PearsonChannelsTheme {
        PostView()
    }
}
