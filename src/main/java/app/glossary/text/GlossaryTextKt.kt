/*
 * Helpers that turn glossary content into styled Android text and load its images. On the text
 * side, HTML is stripped with stripHtml, semantic ranges are re-measured against the stripped text
 * by adjustSemanticOffsets, and applySemanticSpan turns each range into a style span; the
 * Semantics objects and the SpannableStringBuilder are changed in place. On the image side,
 * loadInlineImages and loadMathMlImage first make a cache-only Glide request. A hit, or a miss
 * when onRetry is false, starts loadBitmapSingle on the io scheduler, and its bitmap reaches
 * InlineImageSetter or MathImageSetter on the main thread, which size it through setInlineImage or
 * scaleBitmapForDensity.
 */
package app.glossary.text

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryImage
import com.dratetia.ada.glossary.model.GlossaryInlineImageData
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType

import app.glossary.display.GlossaryConstants

import io.reactivex.Single

import java.text.Normalizer
import java.util.regex.Pattern

/**
 * A null input is treated as empty, so the result is never null.
 */
internal fun stripHtml(content: String?): String =
    Html.fromHtml(content ?: "", Html.FROM_HTML_MODE_LEGACY).toString()

/**
 * Adding 0.5 before truncating rounds to the nearest pixel for non-negative values, e.g. 5 dp at
 * density 2.0 gives 10.5, which becomes 10.
 */
internal fun Int.dpToPx(): Int {
    val density: Float = Resources.getSystem().displayMetrics.density
    return (this * density + 0.5f).toInt()
}

/**
 * A BitmapDrawable hands back its own bitmap; any other drawable is painted onto a new ARGB_8888
 * bitmap.
 */
private fun Drawable.drawableToBitmap(): Bitmap =
    (this as? BitmapDrawable)?.bitmap ?: run {
        // Drawables without an intrinsic size report a non-positive width or height, so a 1x1
        // bitmap is used to keep createBitmap from failing.
        val bmp = if (intrinsicWidth > 0 && intrinsicHeight > 0)
            android.graphics.Bitmap.createBitmap(
                this.intrinsicWidth,
                this.intrinsicHeight,
                android.graphics.Bitmap.Config.ARGB_8888
            )
        else android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        Canvas(bmp).also { c ->
            this.setBounds(0, 0, c.width, c.height)
            draw(c)
        }
        bmp
    }

/**
 * Each code listed in the first branch becomes 'A', each in the second becomes 'O', and every
 * other character is returned as is; isFoldedCharacter matches exactly these six codes.
 */
internal fun foldCharacter(c: Char): Char {
    val acc = GlossaryConstants.accessor
    return when (c.code) {
        acc.cardHeight, acc.cardWidth -> 'A'
        acc.iconSize, acc.badgeSize, acc.headerHeight, acc.footerHeight -> 'O'
        else -> c
    }
}

/**
 * future.get() blocks, so callers subscribe on the io scheduler; the load waits up to 10 seconds.
 */
internal fun loadBitmapSingle(glide: com.bumptech.glide.RequestManager, url: String): Single<Bitmap> =
    Single.create { emitter ->
        try {
            if (!emitter.isDisposed) {
                val future = glide.load(url).timeout(10_000).submit()
                try {
                    val drawable: Drawable = future.get()
                    val bitmap = drawable.drawableToBitmap()
                    // An immutable copy is emitted before the finally block clears the request, so
                    // the bitmap the subscriber gets is a separate object from the one Glide held;
                    // if copy returns null, the original is sent.
                    emitter.onSuccess(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: bitmap)
                } finally {
                    glide.clear(future)
                }
            }
        } catch (t: Throwable) {
            // tryOnError only delivers when the subscriber is still there, so a failure after
            // disposal is not thrown further.
            emitter.tryOnError(t)
        }
    }

internal fun isFoldedCharacter(char: Char): Boolean =
    when (char.code) {
        GlossaryConstants.accessor.cardHeight,
        GlossaryConstants.accessor.cardWidth,
        GlossaryConstants.accessor.iconSize,
        GlossaryConstants.accessor.badgeSize,
        GlossaryConstants.accessor.headerHeight,
        GlossaryConstants.accessor.footerHeight -> true
        else -> false
    }

/**
 * Returns true when the character is one of the punctuation or symbol characters inside the
 * bracket set; letters, digits and whitespace give false.
 */
internal fun isSpecialCharacter(char: Char): Boolean =

        Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]").matcher(char.toString())
            .find()

/**
 * Elvis binds tighter than ||, so this checks for a straight double quote or a left curly quote,
 * and a null content gives false.
 */
internal fun hasQuoteMark(content: String?): Boolean =
    content?.contains("\"")
        ?: false || content?.contains("\u201C")
        ?: false


internal fun adjustSemanticOffsets(glossaryContent: GlossaryContent) {
    glossaryContent.content?.let { stripHtml(it) }

    glossaryContent.semantics?.forEach { sem ->
        if (sem.charStart != -1 && sem.charStart < sem.charEnd && (glossaryContent.content?.length ?: 0) >= sem.charEnd) {
            // Only ranges that start at or after 0, are non-empty and end within the raw content
            // are measured, so substring cannot go out of range.
            val piece = glossaryContent.content?.substring(sem.charStart, sem.charEnd)
            val t = piece?.let { stripHtml(it) }.toString()
            if (sem.charStart != -1) {
                sem.charStart = sem.charStart
                // The end moves to start plus the length of the slice once its HTML is stripped,
                // e.g. a slice "<b>x</b>" from 4 to 12 strips to "x", so charEnd becomes 5.
                sem.charEnd = sem.charStart + t.length
            }
        }
    }
}


internal fun scaleBitmapForDensity(
    context: Context,
    bitmap: Bitmap?
): Bitmap? {
    if (bitmap == null) return null

    val width = bitmap.width
    val height = bitmap.height

    // The scale is scaledDensity divided by 1.5, e.g. scaledDensity 3.0 gives 2.0, and a 100x50
    // bitmap becomes 200x100.
    val scaleFactor = (context.applicationContext.resources.displayMetrics.scaledDensity / 1.5).toFloat()

    val matrix = Matrix()
    matrix.postScale(scaleFactor, scaleFactor)

    // Passing true filters the scaled pixels; the source bitmap is left unchanged.
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
}

internal fun setInlineImage(
    context: Context,
    glossary: GlossaryInlineImageData,
    image: Bitmap?,
    imageView: ImageView?
) {
    var h = 0
    var w = 0
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
    // The declared size is used only when its width in pixels is less than the screen width, e.g.
    // 100 dp at density 2.0 is 200 px on a 1080 px screen; otherwise w and h stay 0.
    if (glossary.width.dpToPx() < screenWidth) {
        w = glossary.width.dpToPx()
        h = glossary.height.dpToPx()
    }

    image?.let { bitmap ->
        val drawable = if (w != 0 && h != 0) {
            val scaled = Bitmap.createScaledBitmap(bitmap, w, h, false)
            BitmapDrawable(context.resources, scaled)
        } else {
            BitmapDrawable(context.resources, scaleBitmapForDensity(context, bitmap))
        }
        imageView?.setImageDrawable(drawable)
    }
}

internal fun loadInlineImages(
    context: Context,
    images: List<GlossaryImage>,
    inlineImagesContainer: LinearLayout,
    onRetry: Boolean,
) {
    if (images.isEmpty()) return


    // Each child is cast to ImageView, so the container is expected to hold only ImageViews; their
    // pending Glide requests are cleared before new loads begin.
    for (view in inlineImagesContainer.children) {
        val imageView = view as ImageView
        Glide.with(context).clear(imageView)
    }

    // Views are added until there is one per image, and extra views are never removed, so index i
    // of images always has a child at index i.
    while (inlineImagesContainer.childCount < images.size) {
        val imageView = ImageView(inlineImagesContainer.context)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        inlineImagesContainer.addView(imageView, lp)
    }

    if (images.isNotEmpty()) {
        val layoutParams =
            inlineImagesContainer.layoutParams as? LinearLayout.LayoutParams

        layoutParams?.topMargin = 5.dpToPx()
        layoutParams?.bottomMargin = 1.dpToPx()
    }

    // Images with no path are skipped but keep their index, so later images still go to their own
    // slot.
    images.forEachIndexed { index, image ->
        val src = image.imagedata.path ?: return@forEachIndexed
        // The Glide request is submitted with no target and only checks the cache; the image is
        // shown through loadBitmapSingle and InlineImageSetter, not through this request.
        Glide.with(context)
            .load(src)
            .apply(
                RequestOptions()
                    .onlyRetrieveFromCache(true)
            )
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // After a cache miss the network fetch runs only when onRetry is false.
                    if (!onRetry) {
                        loadBitmapSingle(Glide.with(context), src)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(
                                FunctionConsumer(
                                 InlineImageSetter(inlineImagesContainer, index, context, image)
                                ),
                                FunctionConsumer(
                                 InlineImageErrorLogger
                                )
                            )
                    }
                    // Returning false leaves Glide to finish its own failure handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // A cache hit still goes through loadBitmapSingle so that both paths deliver a
                    // detached bitmap on the main thread.
                    loadBitmapSingle(Glide.with(context), src)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                            FunctionConsumer(
                             InlineImageSetter(inlineImagesContainer, index, context, image)
                            ),
                            FunctionConsumer(
                             InlineImageErrorLogger
                            )
                        )
                    return false
                }
            })
            .submit()
    }
}

internal fun loadMathMlImage(
    context: Context,
    glossary: GlossaryMathMl,
    math_view: TextView?,
    htmlSpan: String,
    titleSpannable: SpannableStringBuilder,
    onRetry: Boolean
) {
    // glossary.charAt is the index in titleSpannable where MathImageSetter places the image.
    val accessibility = glossary.charAt
    val width = glossary.width.dpToPx()
    val height = glossary.height.dpToPx()

    Glide.with(context)
        .load(glossary.src)
        .apply(
                RequestOptions()
                    .onlyRetrieveFromCache(true)
                    )
        .addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Besides onRetry, both the source and the insert position must be non-null before
                // a fetch starts.
                if (!onRetry && glossary.src != null && accessibility != null)
                    loadBitmapSingle(Glide.with(context), glossary.src)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                            FunctionConsumer(
                             MathImageSetter(math_view, htmlSpan, width, height, context, titleSpannable, accessibility)
                            ),
                            FunctionConsumer(
                             MathImageErrorLogger
                            )
                        )
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // A cache hit loads the bitmap again through the same path as the miss, but does
                // not depend on onRetry.
                if (glossary.src != null && accessibility != null)
                loadBitmapSingle(Glide.with(context), glossary.src)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        FunctionConsumer(
                        MathImageSetter(math_view, htmlSpan, width, height, context, titleSpannable, accessibility)
                        ),
                        FunctionConsumer(
                        MathImageErrorLogger
                        )
                    )
                return false
            }
        })
        .submit()
}

internal fun applySemanticSpan(semantics: Semantics, titleSpannable: SpannableStringBuilder) {
    // A zero-length range is widened to one character in place, e.g. start 3 and end 3 become 3 to
    // 4, so a style still applies to that character.
    if (semantics.charStart == semantics.charEnd) semantics.charEnd++
    if (semantics.charStart < semantics.charEnd && titleSpannable.length >= semantics.charEnd) {
        // Spans are exclusive at both ends, so text inserted at an edge does not take on the
        // style; any other semantic type adds no span.
        when (semantics.type) {
            SemanticsType.SUPERSCRIPT -> {
                titleSpannable.setSpan(SuperscriptSpan(), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.SUBSCRIPT -> {
                titleSpannable.setSpan(SubscriptSpan(), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.STRONG -> {
                titleSpannable.setSpan(StyleSpan(Typeface.BOLD), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.ITALIC -> {
                titleSpannable.setSpan(StyleSpan(Typeface.ITALIC), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.UNDERLINE -> {
                titleSpannable.setSpan(UnderlineSpan(), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.STRIKETHROUGH -> {
                titleSpannable.setSpan(StrikethroughSpan(), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            SemanticsType.CODE -> {
                titleSpannable.setSpan(TypefaceSpan("monospace"), semantics.charStart, semantics.charEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            else -> Unit
        }
    }
}

/**
 * Runs func with the collection as receiver only when it is non-null and has at least one element.
 */
internal inline fun <reified E, reified T : Collection<E>> T?.whenNotEmpty(func: T.() -> Unit) {
    if (this != null && isNotEmpty()) func()
}

fun removeDiacritics(s: String): String {
    // NFD splits accented letters into a base letter plus combining marks, and the regex removes
    // those marks, e.g. "café" becomes "cafe".
    val normalizedString = Normalizer.normalize(s, Normalizer.Form.NFD)
    return "\\p{InCombiningDiacriticalMarks}+".toRegex().replace(normalizedString, "")
}
