/*
 * Turns an HTML string into a list of text, image and formula blocks using
 * HtmlSpannableContentFactory, optionally trims or drops blocks, and lays them out top to bottom
 * in a Column. Text blocks share one line budget: each block is measured with StaticLayout against
 * the container width, which onSizeChanged records. The block is capped to the lines still left,
 * and the budget then shrinks by the measured count. Images are fetched with Coil on the IO
 * dispatcher into remembered state and appear once loaded. Formulas go to PostView and are not
 * counted against the budget.
 */
package com.melvivik.sdk.channels.main.features.channel.common.compose

import android.content.Context
import android.graphics.Bitmap
import android.text.Layout
import android.text.SpannedString
import android.text.StaticLayout
import android.text.TextPaint

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Precision

import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContent
import com.melvivik.sdk.channels.main.features.channel.common.internal.HtmlSpannableContentFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.min

/**
 * Renders [rText] HTML as a column of text, image and formula contents.
 *
 * @param modifier to be applied to this UI component
 * @param rText raw formatted HTML body
 */

@Composable
internal fun SpannableHtmlContent(
    modifier: Modifier = Modifier,
    rText: String,
    textColor: Color = pearsonChannelsColors.onBackground,
    linkTextColor: Color = textColor,
    totalMaxLinesCount: Int? = null,
    textAlign: TextAlign? = null,
    textSize: TextUnit? = null,
    isClickableSpan: Boolean = true,
    contentOptions: SpannableHtmlContentOptions = SpannableHtmlContentOptions(),
    onClick: (HtmlSpannableContent) -> Unit = {},
    isBold: Boolean = false,
    lineSpacing: Float? = null,
) {
    // Parsing and filtering run on every composition of this function, because the result is not
    // remembered.
    val htmlSpannableContent: List<HtmlSpannableContent> =
        HtmlSpannableContentFactory.createFromHtmlString(rText).let { contentsList ->
            contentsList
                .asSequence()
                .run{
                    // Blocks for which trimSpacesFilter returns null are dropped here, so empty
                    // text, URL-less images and empty formulas never reach the layout.
                    if(contentOptions.trimSpaces) mapNotNull { content -> trimSpacesFilter(content) }
                    else this
                }
                .run{
                    // Only image blocks are removed; text and formula blocks keep their order.
                    if(!contentOptions.showImages) filter { it !is HtmlSpannableContent.ImageHtmlSpannableContent }
                    else this
                }
                .toList()
        }
    // Starts at 0, so the first composition measures text against width 0; writing the real width
    // later triggers a recomposition that measures again.
    var containerSize by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    // A local copy that is reset on each composition and decremented block by block, so earlier
    // text blocks use up the budget before later ones.
    var totalMaxLines = totalMaxLinesCount
    Column(
        modifier = modifier
            .onSizeChanged { size ->
                // The container width is kept in px
                val width = size.width
                // Zero widths are ignored so a collapsed measurement never replaces the last known
                // width.
                if (width > 0) {
                    containerSize = width
                }
            }
    ) {
        htmlSpannableContent
            .forEach { content ->
                when (content) {
                    is HtmlSpannableContent.RegularTextHtmlSpannableContent -> {
                        // Text renders when there is no line limit, or while the remaining line
                        // count is above zero.
                        if (totalMaxLines?.let { it > 0 } != false) {
                            // Only the plain characters are measured; span styling is not part of
                            // the count.
                            val lineCountText = content.rContentSpanned.toString()
                            val textStyle = TextStyle(fontSize = textSize ?: TextUnit.Unspecified)
                            val lineCount = getLineCountForText(
                                text = lineCountText,
                                style = textStyle,
                                width = containerSize
                            )

                            // This caps at the remaining count.
                            // With 2 lines remaining, a block measuring 3 lines gets maxLines 2.
                            val maxLines =
                                totalMaxLines?.let { min(it, lineCount) }

                            // When the width changes, keying on it discards the previous text
                            // composition and builds a new one.
                            key(containerSize) {
                                SpannableHtmlText(
                                    Modifier.fillMaxWidth(),
                                    content.rContentSpanned,
                                    textColor,
                                    textSize,
                                    isBold,
                                    isClickableSpan,
                                    linkTextColor,
                                    maxLines,
                                    lineSpacing = lineSpacing,
                                    textAlign = textAlign,
                                    onClick = { onClick(content) }
                                )
                            }

                            // The full measured count is subtracted, not the capped one. With a
                            // budget of 2 and a 3-line block, the budget becomes -1, so every
                            // later text block fails the above-zero check. A null budget stays
                            // null.
                            totalMaxLines = totalMaxLines?.let { it - lineCount }
                        }
                    }
                    is HtmlSpannableContent.ImageHtmlSpannableContent -> {
                        // The state is remembered by position in this loop and starts as null, so
                        // the image slot draws nothing until a load succeeds.
                        val resultBitmap = remember {
                            mutableStateOf<Bitmap?>(null)
                        }
                        // This return skips only this item, so an image without a URL is not
                        // rendered. With trimSpaces on, such
                        // images were already removed.
                        val imageUrl = content.imageUrl ?: return@forEach
                        // The loader writes the decoded bitmap into resultBitmap, and that write
                        // recomposes this item.
                        LoadImageAndResizePxAsDp(
                            context = LocalContext.current,
                            imageUrl = imageUrl,
                            resultBitmap = resultBitmap
                        )
                        resultBitmap.value?.let {
                            Image(
                                bitmap = it.asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier.wrapContentWidth(),
                                alignment = contentOptions.imagesHorizontalAlignment,
                                contentScale = ContentScale.Fit
                            )
                        }
                    }

                    is HtmlSpannableContent.FormulaHtmlSpannableContent -> {
                        // Formulas get the caller's original totalMaxLinesCount rather than the
                        // remaining budget and do not reduce it.
                        PostView(
                            Modifier.fillMaxWidth(),
                            content.formula,
                            isBold,
                            totalMaxLinesCount,
                            textColor = textColor,
                            textSize = textSize,
                            linkTextColor = linkTextColor,
                            lineSpacing = lineSpacing,
                            textAlign = textAlign,
                            onClick = { onClick(content) }
                        )
                    }
                }
            }
    }
}

/**
 * The effect is keyed on imageUrl, so a new load starts only when the URL changes. A failed
 * request leaves resultBitmap unchanged.
 */
@Composable
private fun LoadImageAndResizePxAsDp(
    context: Context,
    imageUrl: String,
    resultBitmap: MutableState<Bitmap?>
) {
    // The target and request are rebuilt on each composition, but a running effect keeps using the
    // ones it captured when it launched.
    val target = SizePxAsDpTarget(localDensity = LocalDensity.current)
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .precision(Precision.EXACT)
        .target(target)
        .build()

    LaunchedEffect(imageUrl) {
        launch(Dispatchers.IO) {
            // execute suspends until the request finishes; on success the bitmap is read from
            // target.resizedBitmap rather than from the result.
            val result = Coil.imageLoader(context).execute(imageRequest)
            if (result is SuccessResult) {
                val resizedBitmap = target.resizedBitmap
                // The state write is switched to the Main dispatcher before it happens.
                withContext(Dispatchers.Main) {
                    resultBitmap.value = resizedBitmap
                }
            }
        }
    }
}

/**
 * Marked composable only because it reads LocalDensity. The returned count assumes no extra line
 * spacing and no font padding.
 */
@Composable
private fun getLineCountForText(text: String, style: TextStyle, width: Int): Int {
    val density = LocalDensity.current.density
    val textPaint = TextPaint().apply {
        // Converts the font size to pixels by multiplying by density; for example, 16 at density 2
        // gives a 32 px paint size.
        textSize = style.fontSize.value * density
    }

    // Create a StaticLayout for text measurement
    val staticLayout = StaticLayout.Builder
        .obtain(text, 0, text.length, textPaint, width)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setLineSpacing(0f, 1f)
        .setIncludePad(false)
        .build()

    return staticLayout.lineCount
}

/**
 * Returns null for blocks that carry nothing to show and returns every other block unchanged,
 * except that text is trimmed.
 */
private fun trimSpacesFilter(content: HtmlSpannableContent): HtmlSpannableContent? = when (content) {
    is HtmlSpannableContent.RegularTextHtmlSpannableContent -> {
        // Strips spaces and newlines from both ends only, so " \nHi there\n" becomes "Hi there". A
        // block that was only whitespace becomes empty and is dropped.
        SpannedString.valueOf(
            content.rContentSpanned.trim(' ', '\n')
        ).let { trimmed ->
            if (trimmed.isEmpty()) null else content.copy(rContentSpanned = trimmed)
        }
    }
    is HtmlSpannableContent.ImageHtmlSpannableContent -> {
        // Both a null and an empty URL drop the image.
        if (content.imageUrl.isNullOrEmpty()) null else content
    }
    is HtmlSpannableContent.FormulaHtmlSpannableContent-> {
        // A formula is judged by rContentSpanned, not by its formula field.
        if(content.rContentSpanned.isEmpty()) null else content
    }
}
