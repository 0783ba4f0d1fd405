/*
 * Sealed wrapper types for parsed HTML spans, distinguishing plain text, formulas carrying a
 * formula string, and images.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

import android.text.Spanned
import android.text.style.ImageSpan

internal sealed class HtmlSpannableContent(
    open val rContentSpanned: Spanned
) {

    data class RegularTextHtmlSpannableContent(
        override val rContentSpanned: Spanned
    ) : HtmlSpannableContent(rContentSpanned)

    data class FormulaHtmlSpannableContent(
        override val rContentSpanned: Spanned,
        val formula: String
    ) : HtmlSpannableContent(rContentSpanned)

    data class ImageHtmlSpannableContent(
        override val rContentSpanned: Spanned
    ) : HtmlSpannableContent(rContentSpanned) {

        /**
         * Only the first ImageSpan over the whole text is kept, found once at construction; with
         * no span, imageUrl is null.
         */
        private val imageSpan = rContentSpanned.getSpans(
            0,
            rContentSpanned.length,
            ImageSpan::class.java
        ).firstOrNull()

        val imageUrl: String? get() = imageSpan?.source

    }
}
