/*
 * Builds styled text for a HighlightTextView from a list of Content items and then fills in the
 * math images asynchronously. buildText parses text items as HTML and gives each mathml item a
 * blank placeholder span sized by measureWidth. It then starts one Glide bitmap load per math
 * image. When a bitmap arrives, replaceSpan lays a scaled image span over that placeholder and
 * sets the text on the view again. The instance keeps the current spannable, the content list and
 * the pending targets keyed by math index. The URL resolver lives in the companion, so the
 * resolver from the most recent setContent call on any delegate is used by all of them.
 */
package app.mathml

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.SparseArray
import app.ui.getThemeColor
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import com.dratetia.ada.notebook.ui.widget.HighlightTextView
import notebook.divider.MediaUrlResolver
import java.io.File
import java.util.Locale

class MathMlRenderDelegate(private val view: HighlightTextView) {

    private var spannable: SpannableStringBuilder? = null
    private var contentList: List<Content>? = null
    /**
     * Pending Glide targets keyed by math index, which counts only mathml items in list order;
     * buildText clears them and replaceSpan removes each one when its bitmap arrives.
     */
    private val targets: SparseArray<ContentTarget> by lazy { SparseArray<ContentTarget>(5) }
    /**
     * When true, replaceSpan drops arriving bitmaps and leaves the text unchanged.
     */
    private var released = false
    private val listener: LoggingListener<Bitmap> by lazy { LoggingListener<Bitmap>() }

    companion object {
        private val TAG = "MathMlRenderDelegate"

        // Shared by all delegates
        private var mediaCallback: MediaUrlResolver? = null

        fun getTag(): String {
            return TAG
        }

        /**
         * Scales the image so its height is 0.8 of the text size and returns the matching width;
         * fm is neither read nor written. Example: textSize 40 gives a target height of 32, so a
         * 128x64 image scales by 0.5 and is 64 wide. With no height the scale is 1, and with no
         * width 1 is used as the width.
         */
        fun measureWidth(content: Content, view: HighlightTextView, fm: Paint.FontMetricsInt?): Int {
            val w = view.textSize * 0.8f
            val h = content.highlightedImage?.height?.toFloat() ?: w
            val scale = w / h
            return ((content.highlightedImage?.width?.toInt() ?: 1) * scale).toInt()
        }
    }

    fun release() {
        released = false
    }

    /**
     * Stores the list (null becomes an empty list) and replaces the shared resolver even when it
     * is null. Text is built only for a non-empty list; otherwise the result is null.
     */
    fun setContent(content: List<Content>?,
                   mediaCallback: MediaUrlResolver?): SpannableStringBuilder? {
        this.contentList = ensureContent(content)
        MathMlRenderDelegate.mediaCallback = mediaCallback
        return if ((content?.size ?: 0) > 0) {
            buildText(contentList)
        } else {
            null
        }
    }

    /**
     * A null item clears the view. Otherwise, if a non-empty list is already held, that list is
     * rebuilt and the passed item is not used; only when none is held is the item rendered alone.
     */
    fun setSingleContent(content: Content?, mediaCallback: MediaUrlResolver?) {
        if (content == null) {
            view.setText("")
        } else {
            val first = contentList
            val contentList = if (first != null && first.isNotEmpty()) first else listOf(content)
            view.setText(setContent(contentList, mediaCallback))
        }
    }

    /**
     * Joins each item's alt text with single spaces, giving the readable form of the content.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            val list = contentList
            if (list != null) {
                for (c in list) {
                    if (length > 0) {
                        append(" ")
                    }
                    append(getAltText(c))
                }
            } else {
                append("")
            }
        }.toString()
    }

    /**
     * Mathml items use the image's alt text, or a string resource when there is no image. Text
     * items use their raw text, and other types give an empty string. Leading and trailing
     * characters at or below the space are trimmed.
     */
    private fun getAltText(content: Content?): String {
        val text = when {
            content == null -> null
            content.type == "mathml" -> {
                val image = content.highlightedImage
                if (image != null) {
                    image.alt
                } else {
                    view.context.resources.getString(R.string.ally_highlighted_mathmlimage)
                }
            }
            content.type == "text" -> content.text
            else -> null
        }

        return text?.trim { it <= ' ' }?.toString()
            ?: ""
    }

    fun ensureContent(content: List<Content>?): List<Content> {
        return if (content != null && content.isNotEmpty()) content else emptyList()
    }

    /**
     * Copies the list into an ArrayList so it can be stored as a parcelable list under a fixed
     * key; with no list held it returns null.
     */
    fun saveState(): Bundle? {
        val list = contentList
        if (list != null) {
            return Bundle().apply {
                val arrayList = ArrayList<Content>(list.size)
                arrayList.addAll(list)
                putParcelableArrayList("MathMlRenderDelegate.CONTENT", arrayList)
            }
        }
        return null
    }

    /**
     * Rebuilds the spannable and restarts image loads with whatever resolver the companion holds
     * at the time of the call.
     */
    fun restoreState(bundle: Bundle?) {
        val parcelableArrayList = bundle?.getParcelableArrayList<Content>("MathMlRenderDelegate.CONTENT")
        if (parcelableArrayList != null) {
            setContent(parcelableArrayList, mediaCallback)
        }
    }

    /**
     * Each target is removed first, even when released, so finished loads do not stay in the map.
     */
    private fun replaceSpan(position: Int, content: Content, bitmap: Bitmap, url: String?) {
        targets.remove(position)

        if (released) {
            return
        }

        spannable?.let {
            val spannable = it
            val oldMathSpan = spannable.getSpans(0, spannable.length, MathSpan::class.java)

            // The index into the placeholder spans only matches because the MathSpan is never
            // removed here, so the count and order stay stable for later arrivals. A position
            // beyond the current spans is skipped.
            if (oldMathSpan.size > position) {
                val oldSpan = oldMathSpan[position]
                val drawable = createDrawable(content, bitmap, url)
                val newSpan = MathImageSpan(content, view, drawable)
                val start = spannable.getSpanStart(oldSpan)
                val end = spannable.getSpanEnd(oldSpan)
                // The bold span covers the same range as the image span.
                val styleSpan = StyleSpan(Typeface.BOLD)
                spannable.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The view is given the text again because changing spans after setText does not
                // by itself redraw the image.
                view.setText(spannable)
                this.spannable = spannable
            }
        }
    }

    /**
     * Uses the same 0.8-of-text-size scale as measureWidth, so the bitmap fills the width that the
     * placeholder reserved. Example: textSize 40 and a 128x64 source give a 64x32 bitmap. Bounds
     * are the drawable's intrinsic size.
     */
    private fun createDrawable(content: Content, bitmap: Bitmap, url: String?): BitmapDrawable {
        val textSizePx = view.textSize
        val desiredMathHeight = textSizePx * 0.8f
        val rawMathHeight = content.highlightedImage?.height?.toFloat() ?: desiredMathHeight
        val scaleFactor = desiredMathHeight / rawMathHeight
        val matrix = Matrix().apply { postScale(scaleFactor, scaleFactor) }
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val drawable = BitmapDrawable(view.context.resources, scaledBitmap).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        if (url?.startsWith("file:///") == false) {
            drawable.setColorFilter(view.context.getThemeColor(R.attr.notebookTextColorDark),
                                    PorterDuff.Mode.SRC_IN)
        }
        return drawable
    }

    /**
     * Example: [text "a", mathml, text "b"] becomes "a", NBSP, a placeholder NBSP, NBSP, "b",
     * NBSP. Math index 0 is queued for loading. The description collects every item's alt text
     * with a trailing space, including items of unknown types, which add no text.
     */
    private fun buildText(content: List<Content>?): SpannableStringBuilder? {
        contentList = content
        val builder = SpannableStringBuilder()
        var index = 0
        val altTextBuilder = StringBuilder()
        val loadData = mutableListOf<Pair<Int, Content>>()

        content?.forEach { content ->
            when (content.type) {
                "mathml" -> {
                    // The placeholder reserves the image width now, so text does not shift when
                    // the bitmap replaces it.
                    val span = MathSpan(content, view)
                    loadData.add(index to content)
                    builder.append("\u00a0")
                    builder.setSpan(span,
                                    builder.length - 1,
                                    builder.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append("\u00a0")
                    // Increments only for math items, matching the order in which replaceSpan
                    // finds MathSpans.
                    index++
                }
                "text" -> {
                    builder.append(Html.fromHtml(content.text?.trim(),
                                                 Html.FROM_HTML_MODE_LEGACY,
                                                 null,
                                                 null))
                    builder.append("\u00a0")
                }
            }
            altTextBuilder.append(getAltText(content)).append(" ")
        }

        // Cancels loads for earlier content before new ones start, so an old bitmap cannot land on
        // the new spannable at a reused index.
        for (i in 0 until targets.size()) {
            Glide.with(view.context).clear(targets.valueAt(i))
        }
        targets.clear()

        spannable = builder
        view.contentDescription = altTextBuilder.toString()

        loadData.forEach {
            val position = it.first
            val content = it.second
            val mathMedia = content.highlightedImage
            val src = mathMedia?.src

            // A math item with no source keeps its blank placeholder and never gets a target.
            if (src.isNullOrEmpty()) {
                return@forEach
            }

            // The resolver may rewrite the source; without a resolver, or when it returns null,
            // the raw src is used.
            val url: String? = mediaCallback?.prepareUrl(src) ?: content.highlightedImage?.src

            val hasHeaders = mediaCallback?.headersFor(url!!)?.isNotEmpty() == true
            // Headers are attached only when the resolver returns a non-empty map for this URL;
            // otherwise Glide's default headers apply.
            val headers = if (hasHeaders) {
                LazyHeaders.Builder().apply {
                    if (url != null) {
                        mediaCallback?.headersFor(url)?.forEach {
                            addHeader(it.key, it.value)
                        }
                    }
                }.build()
            } else Headers.DEFAULT

            @Suppress("DEPRECATION")
            val target = object : ContentTarget(position, content) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    replaceSpan(position, content, bitmap, url)
                }
            }.also { targets.put(position, it) }

            url?.let {
                if (it.startsWith("file:///")) {
                    val filePath = it.replace("file:///", "")
                    val uri = Uri.fromFile(File(filePath))
                    Glide.with(view.context).asBitmap()
                            .load(uri)
                            .listener(listener)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(target)
                } else {
                    Glide.with(view.context).asBitmap()
                            .load(GlideUrl(it, headers))
                            .listener(listener)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(target)
                }
            }
        }
        return spannable
    }

    /**
     * Only logs. Returning false from both callbacks lets Glide still pass the result or failure
     * on to the target.
     */
    class LoggingListener<R : Any> : RequestListener<R> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<R>,
            isFirstResource: Boolean
        ): Boolean {
            Log.d(getTag(),
                  "onException (%s, %s, %s, %s)".format(Locale.ROOT,
                                                        e,
                                                        model,
                                                        target,
                                                        isFirstResource),
                  e)
            return false
        }

        override fun onResourceReady(
            resource: R,
            model: Any,
            target: Target<R>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Log.d(getTag(),
                  "onResourceReady(%s, %s, %s)".format(Locale.ROOT, model, target, isFirstResource))
            return false
        }
    }

    /**
     * Carries the math index and item for a load; subclasses built in buildText supply
     * onResourceReady.
     */
    abstract class ContentTarget(private val position: Int,
                                 private val content: Content) : SimpleTarget<Bitmap>()

    /**
     * Draws the loaded math bitmap in place of its placeholder.
     */
    class MathImageSpan(private val content: Content,
                        private val parent: HighlightTextView,
                        private val drawable: Drawable) :
        ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            canvas.save()
            val descender = paint.fontMetricsInt?.descent ?: 0
            // Finds the offset from the baseline to the middle of the font's ascent-descent range.
            // Example: ascent -30 and descent 10 give 10 - 40/2 = -10, so a 32-high drawable is
            // drawn from y-26 to y+6.
            val descent = (descender - ((descender - (paint.fontMetricsInt?.ascent ?: 0)) / 2))
            val drawableHeight = getDrawable().bounds.bottom - getDrawable().bounds.top

            // Center the drawable vertically on the text line
            canvas.translate(x,
                             (y + descent - (drawableHeight / 2)).toFloat())

            drawable.draw(canvas)
            canvas.restore()
        }

        /**
         * Returns the same width as the placeholder and leaves fm untouched, so the line keeps the
         * text's own metrics.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return measureWidth(content, parent, fm)
        }
    }

    /**
     * Blank placeholder that only reserves width; replaceSpan finds these by index to place the
     * image.
     */
    class MathSpan(private val content: Content, private val parent: HighlightTextView) :
        ReplacementSpan() {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Padding of replacement. Actual content is replaced with Glide Target
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return measureWidth(content, parent, fm)
        }
    }
}
