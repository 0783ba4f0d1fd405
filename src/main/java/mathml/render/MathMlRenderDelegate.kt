package mathml.render

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.SparseArray
import android.widget.TextView
import app.html.StrikeThroughTagHandler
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
import com.melvivik.audiobook.data.media.DLEAudioContent
import java.util.Collections
import java.util.Locale

/**
 * Renderer for {@link DLEAudioContent} 'mathML' and 'mathExpression' data types. Handles rendering async and saving
 * state.
 */
internal class MathMlRenderDelegate constructor(private val view: TextView) {

    private val targets by lazy { SparseArray<ContentTarget>(5) }
    private val listener by lazy { LoggingListener<Bitmap>() }
    private var contents: List<DLEAudioContent>? = null
    private var spannable: SpannableStringBuilder? = null
    private var paused = false

    private fun clearRequests() {
        // Glide.with rejects a destroyed Activity, so clearing runs only while the context is
        // alive. Otherwise the targets stay in the map.
        if (view.context.isContextAlive()) {
            for (i in 0 until targets.size()) {
                val key = targets.keyAt(i)
                targets[key]?.let {
                    Glide.with(view.context).clear(it)
                }
            }
            targets.clear()
        }
    }

    private fun replaceWithImage(position: Int, content: DLEAudioContent, image: Bitmap) {
        // Removes the finished target even when paused, so a later clearRequests does not clear
        // it.
        targets.remove(position)
        if (paused)
            return
        spannable?.let { sp ->
            val spans = sp.getSpans(0, sp.length, PlaceholderSpan::class.java)
            // p counts only math elements, in text order, and a PlaceholderSpan is never removed
            // once an image is set over it, so the index stays valid for later loads.
            if ((spans?.size ?: 0) > position) {
                val span = spans[position]

                val drawable = createDrawable(content, image)
                val replacement = ImageContentSpan(content, view, drawable)
                sp.setSpan(replacement, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Setting the text again makes the TextView lay out and draw the new span.
                view.text = sp
                spannable = sp
            }
        }
    }

    private fun Context?.isContextAlive(): Boolean {
        if (this == null) {
            return false
        }
        // Contexts that are not an Activity always count as alive.
        return if (this is Activity) {
            !isFinishing && !isDestroyed
        } else
            true
    }

    private fun createDrawable(content: DLEAudioContent, image: Bitmap): BitmapDrawable {
        val target = view.textSize * TEXT_SCALE
        // Scales the image so its height becomes TEXT_SCALE times the text size; with no media
        // height the scale is 1. Text size 40 and height 64 give 32 / 64 = 0.5.
        val scale = target / (content.media?.height ?: target)
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val scaled = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
        val drawable = BitmapDrawable(view.context.resources, scaled)
        // Bounds match the scaled bitmap, and ImageContentSpan.draw reads them to centre it.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        // SRC_IN keeps the image's alpha but paints it in the text colour.
        drawable.setColorFilter(view.currentTextColor, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    private fun buildSpannable(content: List<DLEAudioContent>?): SpannableStringBuilder? {
        contents = content

        val ssb = SpannableStringBuilder()
        val loaders = ArrayList<Pair<Int, DLEAudioContent>>()
        val tts = StringBuilder()
        // Index of each placeholder span among the math elements only
        var mathIndex = 0
        content?.forEachIndexed{ _, c ->
            when (c.type) {
                "text" -> {
                    val html = Html.fromHtml(c.text?.trim()?.toString(),FROM_HTML_MODE_LEGACY, null, StrikeThroughTagHandler())
                    ssb.append(html)
                    ssb.append("\u00A0")

                    tts.append(html).append(" ")
                }
                "mathML", "mathExpression" -> {
                    val span = PlaceholderSpan(c, view)
                    // Pairs each element with its placeholder index so the load callback can find
                    // the span.
                    loaders.add(Pair(mathIndex, c))
                    ssb.append("\u00A0")
                    // The span covers only the last non-breaking space. EXCLUSIVE_EXCLUSIVE keeps
                    // the space appended next outside it.
                    ssb.setSpan(span, ssb.length - 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.append("\u00A0")
                    // Math elements are described by their toString text.
                    tts.append(c.toString()).append(" ")
                    mathIndex++
                }
            }
        }
        spannable = ssb

        view.contentDescription = tts.toString()
        // Cancels loads for earlier content before new ones start, so their callbacks cannot
        // replace spans in the new text.
        clearRequests()

        for ((p, c) in loaders) {
            // Elements without a media URL keep an empty placeholder.
            if (c.media != null && c.media?.url != null) {
                val target = object : ContentTarget(p, c) {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        replaceWithImage(p, c, bitmap)
                    }

                }
                val headers = if (c.media?.requestHeaders?.isNotEmpty() == true) {
                    val builder = LazyHeaders.Builder()
                    // Non-null here, since the check above found a non-empty map.
                    c.media?.requestHeaders!!.entries.forEach { entry ->
                        builder.addHeader(entry.key, entry.value)
                    }
                    builder.build()
                } else {
                    Headers.DEFAULT
                }
                // Stored even when no load starts, so clearRequests can still find it.
                targets.put(p, target)
                if (view.context.isContextAlive())
                    // DiskCacheStrategy.ALL caches both the source data and the decoded result.
                    Glide.with(view.context).asBitmap().load(GlideUrl(c.media?.url, headers)).listener(listener)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
            }
        }

        return spannable
    }
    /**
     * Sets the paused flag, which prevents asynchronous drawing on the {@link android.widget.TextView},
     * and clears out any pending/inprogress network requests.
     */
    fun pause() {
        paused = true
        clearRequests()
    }
    /**
     * Clears the paused flag and re-renders the current content so that asynchronous drawing of the
     * content on the {@link android.widget.TextView} can proceed.
     */
    fun resume() {
        if (paused) {
            paused = false
            contents?.let { setContents(it) }
        }
    }
    /**
     * Restore the previous saved state of the {@link android.widget.TextView}.
     *
     * @param savedState A {@link Bundle} containing the necessary information for restoring the TextView. Should be
     * retrieved from #saveState
     */
    fun restoreState(savedState: Bundle?) {
        savedState?.let {
            it.getParcelableArrayList<DLEAudioContent>(CONTENT_KEY)?.let { list ->
                setContents(list)
            }
        }
    }
    /**
     * Save off the state of the {@link android.widget.TextView}.
     *
     * @return A populated {@link Bundle} containing state for restoring the TextView.
     */
    fun saveState(): Bundle? {
        val b = contents
        if (b != null) {
            val bundle = Bundle()
            // putParcelableArrayList takes an ArrayList, so the list is copied into one.
            val arrayList = ArrayList<DLEAudioContent>(b.size)
            arrayList.addAll(b)
            bundle.putParcelableArrayList(CONTENT_KEY, arrayList)
            return bundle
        }
        // Null when no contents have been set.
        return null
    }
    /**
     * Set the content on the {@link android.widget.TextView}. Any supported elements that exist within this
     * data object will be rendered inline. If {@code content} is null, the TextView will be rendered as empty.
     *
     * @param content {@link DLEAudioContent} object to display inline
     */
    fun setContent(content: DLEAudioContent?) {
        if (content == null) {
            view.text = ""
        } else {
            val children: List<DLEAudioContent>? = content.children;
            // Content without children is rendered as a single element.
            setContents(if (children != null && !children.isEmpty()) content.children else Collections.singletonList(content))
        }
    }
    /**
     * Set the content on the {@link android.widget.TextView}. Any supported elements that exist
     * within this data object will be rendered inline. The prop list will be flattened before rendering,
     * so nested structure is not guaranteed.
     *
     * @param content {@link DLEAudioContent} object to display
     */
    fun setContents(content: List<DLEAudioContent>?) {
        // Keeps the flattened list for saveState and refresh, but the emptiness check uses the
        // list as passed in.
        contents = DLEAudioContent.flatten(content)
        view.text = if ((content?.size ?: 0) > 0) {
            buildSpannable(contents)
        } else {
            ""
        }
    }
    /**
     * Re-render the current content. This should be called when the text color of the
     * underlying {@link android.widget.TextView} changes, so that this delegate can update
     * the color of any images.
     *
     * @param color new text color
     */
    fun refresh(color: Int) {
        contents?.let {
            setContents(it)
        }
    }

    class LoggingListener<R> : RequestListener<R> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>, isFirstResource: Boolean): Boolean {
            Log.d(TAG, String.format(Locale.ROOT, "onException (%s, %s, %s, %s)", e, model, target, isFirstResource), e)
            // Returning false lets Glide go on to notify the target as usual.
            return false
        }

        override fun onResourceReady(
            resource: R & Any, model: Any, target: Target<R>?,
            dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            Log.d(TAG, String.format(Locale.ROOT, "onResourceReady(%s, %s, %s)", model, target, isFirstResource))
            return false
        }
    }

    abstract class ContentTarget
    constructor(private val position: Int, private val content: DLEAudioContent) :
        SimpleTarget<Bitmap>()

    class PlaceholderSpan constructor(private val content: DLEAudioContent, private val parent: TextView) :
        ReplacementSpan() {

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
            paint: Paint
        ) {
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int, fm: FontMetricsInt?
        ): Int {
            return getSpanSize(content, parent, fm)
        }
    }

    class ImageContentSpan constructor(private val content: DLEAudioContent, private val parent: TextView, private val drawable: Drawable) :
        ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {

        override fun draw(
            canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
            paint: Paint
        ) {
            // Save and restore keep the translation from affecting later drawing.
            canvas.save()
            val descent = paint.fontMetricsInt?.descent ?: 0
            // Vertical centre of the text line, as ascent is negative: with y 100, ascent -30 and
            // descent 10 this is 100 + 10 - 20 = 90.
            val ascent = y + descent - (descent - (paint.fontMetricsInt?.ascent ?: 0)) / 2
            // Moves up by half the drawable height so the image centres on that line: a 32 px
            // image starts at 74.
            canvas.translate(
                x, (ascent - (getDrawable().bounds.bottom - getDrawable().bounds.top) / 2).toFloat()
            )
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint, text: CharSequence, start: Int, end: Int, fm: FontMetricsInt?
        ): Int {
            return getSpanSize(content, parent, fm)
        }
    }

    companion object {

        private val TAG = "MathMlRenderDelegate"
        private val CONTENT_KEY = "MathMlRenderDelegate.CONTENT"
        /**
         * Images are sized to 80% of the text size.
         */
        private val TEXT_SCALE = .8f

        fun getSpanSize(content: DLEAudioContent, v: TextView, fm: FontMetricsInt?): Int {
            val target = v.textSize * TEXT_SCALE
            val scale = target / (content.media?.height ?: target)
            val space = content.media?.width?:1

            // Uses the same scale as createDrawable, so the placeholder reserves the width the
            // image will take: width 200 at scale 0.5 gives 100 px. With no width it reserves only
            // the scale value, truncated. fm is left unchanged, so line height does not change.
            val size = (space * scale).toInt()
            return size
        }

    }

}
