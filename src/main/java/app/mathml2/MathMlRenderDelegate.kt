/*
 * Renders a list of Content items into the TextView as one SpannableStringBuilder: text items are
 * parsed as HTML, and each math item becomes a one-character placeholder span whose width comes
 * from its fallback image's declared size. For each math item with a fallback image source a Glide
 * request is started, and when it delivers, applyImageSpan finds that item's placeholder by its
 * position among the placeholder spans, lays a scaled, text-coloured image span over it and resets
 * the view's text. Pending Glide targets are kept by math index so a rebuild or pause can clear
 * them, and pause also makes results that arrive later be dropped. The content list can be saved
 * to and restored from a Bundle.
 */
package app.mathml2

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.SparseArray
import android.widget.TextView
import app.glide.StudyFlags
import app.log.Logger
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
import com.dratetia.aquila.common.data.Content
import highlight2.StrikethroughTagHandler

class MathMlRenderDelegate(private val textView: TextView) {
    /**
     * One listener is shared by every fallback request; both callbacks only log and return false,
     * so Glide still notifies the target.
     */
    private val listener by lazy { LoggingRequestListener<Drawable>() }
    /**
     * Holds the list after Content.create in the public entry points; refresh and saveState read
     * it.
     */
    private var contentList: List<Content>? = null
    /**
     * The builder currently shown; applyImageSpan adds spans to it in place.
     */
    private var spannedText: SpannableStringBuilder? = null
    /**
     * Keyed by math index, the 0-based order of math items in the list being built.
     */
    private val pendingTargets by lazy { SparseArray<DrawableTarget>(5) }
    /**
     * While true, finished image loads are discarded instead of applied.
     */
    private var paused: Boolean = false

    private fun applyImageSpan(mathIndex: Int, content: Content, resource: Drawable) {
        // The target is removed before the paused check, so even a discarded result is no longer
        // cleared later.
        pendingTargets.remove(mathIndex)

        if (paused) {
            return
        }

        val spanned = spannedText ?: return
        // mathIndex counts math items in the order buildText added their placeholders, so this
        // relies on that same order here; for items text, math, text, math the second image uses
        // spans[1].
        val spans = spanned.getSpans(0, spanned.length, MathReplacementSpan::class.java) ?: emptyArray<MathReplacementSpan>()
        // If the current text has fewer placeholders than mathIndex + 1, nothing is applied.
        if (spans.size <= mathIndex) {
            return
        }

        val mathSpanInput = spans[mathIndex]
        // The placeholder stays; the image span is added over the same range.
        val mathSpan = ContentImageSpan(content, textView, createScaledDrawable(content, resource.toBitmap()))

        val mathStart = spanned.getSpanStart(mathSpanInput)
        val mathEnd = spanned.getSpanEnd(mathSpanInput)
        spanned.setSpan(mathSpan, mathStart, mathEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Reassigning the text makes the TextView pick up the new span and lay out again.
        textView.text = spanned
        spannedText = spanned
    }

    /**
     * Each text item is appended as parsed HTML with trailing whitespace trimmed, then a no-break
     * space; each math item adds a no-break space carrying the placeholder and another after it.
     * For text "a" then a math item the result is "a", space, spanned space, space, with the
     * placeholder at 2..3.
     */
    private fun buildText(contentList: List<Content>?): SpannableStringBuilder {
        this.contentList = contentList

        val result = SpannableStringBuilder()
        val contentDescription = StringBuilder()
        val mathmlContent = ArrayList<Pair<Int, Content>>()

        var mathNumber = 0
        val delimiter = "\u00a0"

        // Null items and types other than the four matched are skipped.
        contentList?.forEach { item ->
            when (item?.type) {
                "text", "textIdentifier" -> {
                    val text = item.text?.trim()

                    val spanned = parseHtml(text, if (text?.contains("<img class=") == true) {
                        UrlImageGetter(textView)
                    } else {
                        null
                    })
                    result.append(spanned.trimTrailingWhitespace())
                    result.append(delimiter)
                    // The description gets the untrimmed text, and math items contribute
                    // item.toString().
                    contentDescription.append(spanned).append(" ")
                }
                "mathML", "mathExpression" -> {
                    val mathReference = MathReplacementSpan(item, textView)
                    mathmlContent += mathNumber to item
                    result.append(delimiter)
                    result.setSpan(mathReference, result.length - 1, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    result.append(delimiter)
                    contentDescription.append(item.toString()).append(" ")
                    mathNumber++
                }
            }
        }

        // Stored before loads start so that image callbacks find this builder.
        spannedText = result
        textView.contentDescription = contentDescription.toString()

        // Clears the previous build's requests before new ones are registered.
        clearTargets()

        for ((index, item) in mathmlContent) {
            val fallbackImage = item.fallbackImage

            // Math items without a fallback source keep only the placeholder, which draws nothing
            // but reserves width.
            if (fallbackImage?.src() != null) {
                val targetView = object : DrawableTarget(index, item) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        applyImageSpan(index, item, resource)
                    }
                }

                val headers = fallbackImage.requestHeaders
                // Null or empty request headers fall back to Headers.DEFAULT.
                val glideHeaders = if (headers?.isNotEmpty() == true) {
                    val builder = LazyHeaders.Builder()
                    headers.forEach { builder.addHeader(it.key, it.value) }
                    builder.build()
                } else {
                    Headers.DEFAULT
                }

                // The target is registered even when the load below is not started.
                pendingTargets.put(index, targetView)

                val context = textView.context
                // Avoids starting a load tied to a finishing or destroyed Activity, and skips
                // empty sources.
                if (context.isContextAlive() && fallbackImage.src()?.isNotEmpty() == true) {
                    Glide.with(context)
                            .load(GlideUrl(fallbackImage.src(), glideHeaders))
                            .onlyRetrieveFromCache(StudyFlags.isEnabled())
                            .listener(listener)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(targetView)
                }
            }
        }

        return result
    }

    /**
     * Any non-Activity context counts as alive.
     */
    private fun Context.isContextAlive(): Boolean {
        return when (this) {
            is Activity -> {
                return !isFinishing && !isDestroyed
            }
            else -> true
        }
    }

    /**
     * Null gives ""; an all-whitespace input ends with i at -1 and gives an empty sequence, and
     * "ab \n" gives "ab".
     */
    fun CharSequence?.trimTrailingWhitespace(): CharSequence {
        if (this == null) {
            return ""
        }

        var i = length

        // loop back to the first non-whitespace character
        @Suppress("ControlFlowWithEmptyBody")
        while (--i >= 0 && Character.isWhitespace(this[i])) {
        }

        return subSequence(0, i + 1)
    }

    private fun clearTargets() {
        // Goes through the application context, so the Activity check passes.
        val context = textView.context.applicationContext
        if (context.isContextAlive()) {
            // Iterates by position with keyAt because the keys are math indices and can have gaps
            // after removals.
            for (mathIndex in 0 until pendingTargets.size()) {
                val key = pendingTargets.keyAt(mathIndex)
                pendingTargets[key]?.let { drawableTarget ->
                    Glide.with(context).clear(drawableTarget)
                }
            }
            pendingTargets.clear()
        }
    }

    private fun parseHtml(source: String?, imageGetter: UrlImageGetter?): Spanned {
        // Flag 0 is the legacy HTML mode; StrikethroughTagHandler receives tags Html does not
        // handle itself.
        return Html.fromHtml(source, 0, imageGetter, StrikethroughTagHandler())
    }

    private fun createScaledDrawable(content: Content, bitmap: Bitmap): BitmapDrawable {
        val textSizeInPx: Float = textView.textSize * IMAGE_SCALE
        // The factor uses the declared fallback height, not the bitmap's own; with text size 40 px
        // the target is 32, so a declared height of 64 gives 0.5 and a 128×64 bitmap becomes
        // 64×32. A missing height gives a factor of 1.
        val scaleFactor: Float = textSizeInPx / (content.fallbackImage?.height?.toFloat() ?: textSizeInPx)

        val matrix = Matrix()
        matrix.postScale(scaleFactor, scaleFactor)

        val bitmapM = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val result = BitmapDrawable(textView.context.resources, bitmapM)
        result.setBounds(0, 0, result.intrinsicWidth, result.intrinsicHeight)
        // SRC_IN paints the image's opaque pixels in the current text colour.
        result.setColorFilter(textView.currentTextColor, PorterDuff.Mode.SRC_IN)

        return result
    }

    private fun Drawable.toBitmap(): Bitmap {
        // A BitmapDrawable's bitmap is returned directly; anything else is drawn onto a new ARGB
        // bitmap of its intrinsic size, or 1×1 when that size is zero or negative.
        return if (this is BitmapDrawable && bitmap != null) {
            bitmap
        } else {
            val bitmap = if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap)
            setBounds(0, 0, canvas.width, canvas.height)
            draw(canvas)
            bitmap
        }
    }

    /**
     * Builds the text for a single content item without setting it on the view.
     */
    fun buildContent(content: Content?): SpannableStringBuilder {
        if (content == null) {
            return SpannableStringBuilder("")
        }
        // A content with child items renders those children; otherwise the item itself becomes a
        // one-item list.
        return buildContentList(if (content.content.isNullOrEmpty()) listOf(content) else content.content)
    }

    /**
     * Builds the text for a list of content without setting it on the view.
     */
    fun buildContentList(contentList: List<Content>?): SpannableStringBuilder {
        // buildText still starts fallback image loads, and applyImageSpan sets the view's text
        // when one arrives.
        this.contentList = Content.create(contentList)
        // A null or empty list gives an empty builder and starts no loads.
        return if ((contentList?.size ?: 0) > 0) buildText(this.contentList) else SpannableStringBuilder("")
    }

    /**
     * Renders a list of content.
     */
    fun setContentList(contentList: List<Content>?) {
        this.contentList = Content.create(contentList)
        // A null or empty list sets empty text.
        textView.text = if ((contentList?.size ?: 0) > 0) buildText(this.contentList) else ""
    }

    /**
     * Renders a single content item.
     */
    fun setContent(content: Content?) {
        if (content == null) {
            textView.text = ""
        } else {
            setContentList(if (content.content.isNullOrEmpty()) listOf(content) else content.content)
        }
    }

    /**
     * Rebuilds the text from the current [contentList].
     */
    fun refresh(color: Int) {
        // Rebuilding also restarts the fallback image loads.
        contentList?.let {
            setContentList(it)
        }
    }

    fun resume() {
        // Only clears the flag; images dropped while paused return after the next set or refresh.
        paused = false
    }

    fun pause() {
        paused = true
        // Also cancels the requests still pending.
        clearTargets()
    }

    /**
     * Saves the current state of [contentList] to a [Bundle].
     */
    fun saveState(): Bundle? {
        val result: Bundle?
        val contentList = contentList
        if (contentList != null) {
            // Returns null when no content was ever set; the list is copied because
            // putParcelableArrayList takes an ArrayList.
            result = Bundle()

            val listData = ArrayList<Content>(contentList.size)
            listData.addAll(contentList)
            result.putParcelableArrayList(CONTENT_KEY, listData)
        } else {
            result = null
        }

        return result
    }

    /**
     * Restores state from a [Bundle].
     */
    fun restoreState(state: Bundle?) {
        if (state != null) {
            state.getParcelableArrayList<Content>(CONTENT_KEY)?.let {
                // The restored list is rendered, which starts the image loads again.
                setContentList(it)
            }
        }
    }

    /**
     * A non-functional span holding a Content item
     * that can be set directly on the text through [SpannableStringBuilder.setSpan].
     */
    class MathReplacementSpan(
        private val content: Content,
        private val parent: TextView
    ) : ReplacementSpan() {
        /**
         * Draws nothing; the space is reserved through getSize.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Don't draw, this is just a place holder for an image span
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // fm is left untouched, so the line height comes from the text alone.
            return measureWidth(content, parent, fm)
        }
    }

    class ContentImageSpan(
        private val content: Content,
        private val parent: TextView,
        private val spanDrawable: Drawable
    ) : ImageSpan(spanDrawable, DynamicDrawableSpan.ALIGN_BASELINE) {
        /**
         * Centres the drawable on the midpoint of the font's ascent and descent: with baseline y =
         * 100, ascent -30, descent 10 and a 32 px drawable, transY = 100 + 10 - 20 - 16 = 74, so
         * it spans 74..106 around 90, the text's midpoint.
         */
        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // save and restore keep the translation from leaking into later drawing.
            canvas.save()

            // This draws a combination of TOP and BOTTOM
            val fontMetricsBottom = paint.fontMetricsInt?.descent ?: 0
            val halfFontHeight = (fontMetricsBottom - (paint.fontMetricsInt?.ascent ?: 0)) / 2
            val halfDrawableHeight = (drawable.bounds.bottom - drawable.bounds.top) / 2

            var transY = y + fontMetricsBottom - halfFontHeight - halfDrawableHeight

            canvas.translate(x, transY.toFloat())
            spanDrawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Uses the same width as the placeholder so the layout does not shift when the image
            // replaces it.
            return measureWidth(content, parent, fm)
        }
    }

    /**
     * Callers supply onResourceReady; SimpleTarget's no-argument constructor requests the original
     * image size.
     */
    abstract class DrawableTarget(
        private val position: Int,
        private val content: Content
    ) : SimpleTarget<Drawable>()

    internal class LoggingRequestListener<R> : RequestListener<R> {
        override fun onLoadFailed(
            exception: GlideException?,
            model: Any?,
            target: Target<R>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide go on to the target's own failure callback.
            Logger.errorWithThrowable(TAG, "Exception", exception)
            return false
        }

        override fun onResourceReady(
            resource: R & Any,
            model: Any,
            target: Target<R>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            Logger.debug(TAG, "onResourceReady")
            return false
        }
    }

    companion object {
        val TAG = "MathMlRenderDelegate"
        /**
         * Shared by measureWidth and createScaledDrawable so placeholder width and image size
         * agree.
         */
        private val IMAGE_SCALE = 0.8F
        /**
         * Bundle key for the saved content list.
         */
        private val CONTENT_KEY = "$TAG.CONTENT"

        /**
         * Width is the declared width times 0.8 × text size over the declared height: text size 40
         * with 128×64 gives 128 × 0.5 = 64. A missing height leaves the width unscaled, and a
         * missing width counts as 1.
         */
        fun measureWidth(
            content: Content,
            view: TextView,
            fontMetrics: Paint.FontMetricsInt?
        ): Int {
            val textHeight = view.textSize.let {
                it * IMAGE_SCALE
            }
            val scaleFactor= textHeight / (content.fallbackImage?.height?.toFloat() ?: textHeight)
            return ((content.fallbackImage?.width ?: 1).toFloat() * scaleFactor).toInt()
        }
    }
}
