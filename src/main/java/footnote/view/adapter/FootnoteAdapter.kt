/*
 * Binds footnote items into RecyclerView rows, each showing an optional part title, an index and
 * the HTML body of the item's first content entry. In part mode the constructor appends every
 * container's items to the supplied list, with a per-container index and the container title on
 * each container's first item. Otherwise rows are numbered by adapter position. Each bind restyles
 * the holder: caps, typefaces, theme colors, line spacing, then sizes. It then parses the HTML,
 * adds semantic spans and starts MathML image loads. Those loads finish asynchronously and patch
 * the row only if its tag still holds the same spannable.
 */
package footnote.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.footnote.FootnoteLayoutBinding
import android.text.style.ImageSpan
import app.text.FontPreference
import app.text.HtmlTagHandler
import app.text.TextScale
import app.text.TextStyler
import app.text.loadBitmapSingle
import app.text.runIfNotEmpty

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView

import schedulers.IoScheduler
import mainthread.MainThreadScheduler

/**
 * Adapter for footnote data
 */
class FootnoteAdapter(
    private val mFootnotes: ArrayList<FootnoteResponse.Items>,
    private val context: Context,
    private val containers: List<FootNoteContainer>?,
    private val containerDisplay: String?,
    private var themeMode: Int,
    private var mIsAllCaps: Boolean,
    private var mNetworkDisabled: Boolean,
    private var listener: AdaFootnoteView.FootnoteActionListener?,
) : RecyclerView.Adapter<FootnoteAdapter.ViewHolder>() {
    /**
     * Scale handed to TextStyler.applyTextScale on every bind while it is above -1. The default 0f
     * passes that check. setScaleValue changes it without rebinding rows already on screen.
     */
    private var scaleValue: Float? = 0f
    /**
     * Extra spacing passed to TextStyler.applyLineSpacing on every bind. It is set by
     * setLineSpacing, which does not rebind, so new values appear only as rows are bound again.
     */
    private var lineSpacing: Float? = 0f
    /**
     * Compared case-insensitively with containerDisplay to select part mode. In that mode rows
     * show part titles and stored indexes instead of position numbers.
     */
    val partKey: String = "part"
    /**
     * Inner so its methods can read the adapter's context, scale, spacing and display mode. The
     * styling methods set values outright rather than adjusting them, so a recycled row does not
     * carry styling over from its previous item.
     */
    inner class ViewHolder(val binding: FootnoteLayoutBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        private val titleView: TextView
        private val indexView: TextView
        /**
         * Builds the body text from the content's HTML and keeps a separate spannable copy for
         * later changes. That copy receives the semantic spans now and the math images later.
         */
        fun bindContent(footnoteContent: FootnoteResponse.FootnoteContent) {
            if (!partKey.equals(containerDisplay, ignoreCase = true)) {
                // Outside part mode the index is position-based, so the third row shows "3". In
                // part mode onBindViewHolder has already written the stored per-container index.
                indexView.text = (adapterPosition + 1).toString()
            }
            // The copy takes all spans and images, while htmlSpan stays unchanged and is later
            // measured for text bounds in loadMathFallback.
            val titleSpannable = SpannableStringBuilder()
            val htmlSpan = Html.fromHtml(
                footnoteContent.elementdata?.text,
                Html.FROM_HTML_MODE_LEGACY,
                null,
                HtmlTagHandler()
            )
            titleSpannable.append(htmlSpan)
            titleView.text = htmlSpan
            // Tagging the view with this exact builder lets late image callbacks check by identity
            // whether the view has been rebound to another item since.
            titleView.tag = titleSpannable
            // Each MathML entry starts its own image load. Its span appears later on the main
            // thread, after bindContent has already returned.
            footnoteContent.elementdata
                ?.mathmlList?.forEach {
                    loadMathFallback(it, titleView, htmlSpan, titleSpannable)
                }
            // Semantic ranges index the rendered text produced by Html.fromHtml, not the HTML
            // source, because spans are set on the parsed copy.
            footnoteContent.elementdata
                ?.textSemantics?.forEach { applySemantics(it, titleView, titleSpannable) }
        }

        fun applyTextSizes() {
            // Sizes are reset from dimension resources in pixels before any scaling. This gives
            // TextStyler a fixed starting size on each bind rather than whatever a recycled row
            // last held.
            binding.partTitleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.ada_footnote_part_title_text_size)
            )
            binding.indexingView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.ada_footnote_text_content)
            )
            binding.footnoteView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.ada_footnote_text_content)
            )
            // A scale of -1 or below skips TextStyler entirely. Any other value, including the
            // default 0f, is applied to the container.
            scaleValue?.takeIf { it > -1 }?.let { textSize ->
                binding.container?.let { container ->
                    TextStyler.applyTextScale(container, textSize)
                }
            }
        }
        /**
         * Applies the adapter's caps flag to all three text views; onBindViewHolder calls it first
         * on every bind.
         */
        fun setAllCaps(isAllCaps: Boolean) {
            binding.partTitleView.isAllCaps = isAllCaps
            binding.indexingView.isAllCaps = isAllCaps
            binding.footnoteView.isAllCaps = isAllCaps
        }

        /**
         * Resets all three views to the default typeface, with the part title in bold, then lets
         * TextStyler restyle each one.
         */
        fun applyTypefaces() {
            binding.partTitleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            binding.indexingView.typeface = Typeface.DEFAULT
            binding.footnoteView.typeface = Typeface.DEFAULT

            TextStyler.applyTypeface(context, binding.partTitleView)
            TextStyler.applyTypeface(context, binding.indexingView)
            TextStyler.applyTypeface(context, binding.footnoteView)
        }
        /**
         * Each view gets extra spacing of TextScale.lineSpacingThreshold dp, converted to pixels
         * with the context's metrics, plus TextScale.lineSpacingMultiplier. For example, a
         * threshold of 4 at density 2.5 adds 10 px per line.
         */
        fun applyLineSpacing() {
            binding.partTitleView?.let { tv ->
                tv.setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        TextScale.lineSpacingThreshold,
                        context.resources.displayMetrics
                    ),
                    TextScale.lineSpacingMultiplier
                )
            }
            binding.indexingView?.let { tv ->
                tv.setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        TextScale.lineSpacingThreshold,
                        context.resources.displayMetrics
                    ),
                    TextScale.lineSpacingMultiplier
                )
            }
            binding.footnoteView?.let { tv ->
                tv.setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        TextScale.lineSpacingThreshold,
                        context.resources.displayMetrics
                    ),
                    TextScale.lineSpacingMultiplier
                )
            }

            // Container-level spacing from setLineSpacing is applied only after the per-view
            // values are set. It is skipped only when lineSpacing is null.
            binding.container?.let { container ->
                lineSpacing?.let { TextStyler.applyLineSpacing(context, container, it) }
            }
        }
        /**
         * titleView and indexView are aliases for the body and index views, used by bindContent.
         */
        init {
            titleView = binding.footnoteView
            indexView = binding.indexingView
        }


        /**
         * Colors arrive in the order background, part title, body, index. A null index color
         * leaves the index view's color and weight as they were.
         */
        fun applyColors(
            backgroundColor: Int,
            titleColor: Int,
            subTitleColor: Int,
            indexColor: Int?
        ) {
            binding.container.setBackgroundColor(backgroundColor)
            binding.partTitleView.setTextColor(titleColor)
            indexColor?.let { index ->
                binding.indexingView?.let { indexing ->
                    indexing.setTextColor(index)
                    // Bold is added on top of the typeface already chosen by applyTypefaces.
                    // onBindViewHolder calls applyTypefaces before the theme, and reversing that
                    // order would discard this bold.
                    indexing.setTypeface(indexing.typeface, Typeface.BOLD)
                }
            }
            binding.footnoteView.setTextColor(subTitleColor)
        }
    }

    /**
     * The items are appended to the same ArrayList object passed in, so the caller's list grows
     * too, and any items it already held stay ahead of them.
     */
    init {
        // When parts are shown, flatten the containers into the footnote list
        if (partKey.equals(containerDisplay, ignoreCase = true)) {
            if (!containers.isNullOrEmpty()) {
                flattenContainers()
            }
        }
    }

    /**
     * Adds one styling span to the spannable copy and then re-displays that copy in the view.
     */
    private fun applySemantics(
        textSemantics: FootnoteResponse.TextSemantics,
        titleTxt: TextView?,
        titleSpannable: SpannableStringBuilder
    ) {
        // Ranges must be non-empty and end within the text. With "E=mc2" (length 5), 4..5 is
        // styled, while 4..6 or 3..3 add nothing.
        if (textSemantics.charStart < textSemantics.charEnd && titleSpannable.length >= textSemantics.charEnd) {
            // Types are matched against string resources resolved through the context. A type that
            // matches no branch adds no span.
            when (textSemantics.type) {
                context.getString(R.string.ada_superscript) -> titleSpannable.setSpan(
                    SuperscriptSpan(),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                context.getString(R.string.ada_subscript) -> titleSpannable.setSpan(
                    SubscriptSpan(),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                context.getString(R.string.ada_strong) -> titleSpannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                context.getString(R.string.ada_emphasis) -> titleSpannable.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                context.getString(R.string.ada_cite) -> titleSpannable.setSpan(
                    UnderlineSpan(),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                context.getString(R.string.ada_superseded) -> titleSpannable.setSpan(
                    StrikethroughSpan(),
                    textSemantics.charStart,
                    textSemantics.charEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Code and inline code share one branch and both render in HtmlTagHandler's
                // monospace family.
                context.getString(R.string.ada_code),
                context.getString(R.string.ada_inline_code) ->
                    titleSpannable.setSpan(
                        TypefaceSpan(HtmlTagHandler.monospaceFontFamily),
                        textSemantics.charStart,
                        textSemantics.charEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }
        }
        // The text is re-set whether or not a span was added, so the view always shows
        // titleSpannable with every span applied so far.
        titleTxt?.setText(titleSpannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * Maps themeMode to four color resources for applyColors. Any mode without its own branch gets
     * a white background with the title color for all text.
     */
    private fun applyColorTheme(holder: ViewHolder) {
        when (themeMode) {
            3 -> holder.applyColors(
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_reading_preferences_black_color
                ),
                ContextCompat.getColor(context, R.color.ada_footnote_title_black),
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.white)
            )

            2 -> holder.applyColors(
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_reading_preferences_sepia_color
                ),
                ContextCompat.getColor(context, R.color.ada_footnote_title_sepia),
                ContextCompat.getColor(context, R.color.ada_footnote_sub_title_sepia),
                ContextCompat.getColor(context, R.color.ada_footnote_sub_title_sepia)
            )

            // Modes 4 and 7 share background and body colors and differ only in the color used for
            // title and index. Modes 6 and 9 are paired the same way.
            4 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color)
            )

            7 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_bg_color),
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_global_app_white_header_color
                ),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_sepia_text_color),
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_global_app_white_header_color
                )
            )

            6 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_header_color)
            )

            9 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_white_bg_color),
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_global_app_white_header_color
                ),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_global_app_white_header_color
                )
            )

            // Modes 8 and 5 share background, title and body colors and differ only in the index
            // color.
            8 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(
                    context,
                    R.color.ada_footnote_global_app_black_header_color
                )
            )

            5 -> holder.applyColors(
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_bg_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_text_color),
                ContextCompat.getColor(context, R.color.ada_footnote_mojo_night_no_text_color)
            )

            else -> holder.applyColors(
                ContextCompat.getColor(context, R.color.white),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color),
                ContextCompat.getColor(context, R.color.ada_footnote_title_Color)
            )
        }
    }

    /**
     * Appends each container's items in order. For containers A with two items and B with one, the
     * items get indexes "1", "2", "1", and the first item of each container carries its
     * container's title as header.
     */
    private fun flattenContainers() {
        containers?.forEach { container: FootNoteContainer ->
            var idx = 1
            container.items.forEach { item: FootnoteResponse.Items ->
                val title = container.title?.text

                // Only the first item of a container gets the header, so onBindViewHolder shows
                // the part title once per container. A null title leaves that item without a
                // header.
                if (idx == 1) {
                    item.header = title
                }
                // Post-increment stores the current number and then advances it, so indexes
                // restart at "1" for every container.
                item.footeNoteIndex = idx++.toString()
                mFootnotes.add(item)
            }
        }
    }

    /**
     * Uses the system display metrics rather than the context's and truncates the result. For
     * example, 10 dp at density 2.75 gives 27 px.
     */
    fun dpToPx(dp: Int): Int {

        val dm: DisplayMetrics = Resources.getSystem().displayMetrics
        return (dp * dm.density).toInt()
    }

    /**
     * Returns the position of the first item whose id matches exactly, with case counting.
     */
    fun indexOfFootnote(footnoteId: String): Int {
        mFootnotes.forEachIndexed { idx, footnote ->
            if (footnote.footnoteId.equals(footnoteId, ignoreCase = false)) {
                return idx
            }
        }
        // An id that is not found also yields 0, the same value as a match at the first position.
        return 0
    }

    /**
     * A negative position or an empty id gives an empty string; otherwise the stored id is
     * returned as a string.
     */
    fun getFootnoteIdAt(position: Int): String {
        return if (position >= 0 && !TextUtils.isEmpty(mFootnotes[position].footnoteId)) {
            mFootnotes[position]?.footnoteId.toString()
        } else ""
    }

    /**
     * Styling runs before content on every bind. Caps, typefaces and colors must come in this
     * order because applyColors builds on the typeface set by applyTypefaces.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mFootnote = mFootnotes[position]
        holder.setAllCaps(mIsAllCaps)
        holder.applyTypefaces()
        applyColorTheme(holder)
        holder.applyLineSpacing()
        holder.applyTextSizes()
        // The click listener is set again on every bind and reads the current listener when
        // clicked, so a null listener just ignores taps.
        holder.binding.root.setOnClickListener { listener?.onClick() }
        // In part mode the header and stored index come from flattenContainers. Items without a
        // header hide the part title view so recycled rows do not show a stale title.
        if (partKey.equals(containerDisplay, ignoreCase = true)) {
            if (mFootnote?.header != null) {
                holder.binding.partTitleView.text = mFootnote?.header
                holder.binding.partTitleView.visibility = View.VISIBLE
            } else {
                holder.binding.partTitleView.visibility = View.GONE
            }
            holder.binding.indexingView.text = mFootnote?.footeNoteIndex
        }
        // Only the first entry of the content list is bound; any later entries are not shown.
        mFootnote?.footnoteContent.runIfNotEmpty {
            it!![0]?.let { footnoteContent ->
                holder.bindContent(footnoteContent)
            }
        }
    }

    override fun getItemCount(): Int {
        return mFootnotes.size
    }

    /**
     * The view is inflated without attaching it, because RecyclerView adds the holder's view to
     * the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            FootnoteLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    /**
     * Stores the flag and rebinds every row, because onBindViewHolder reads mIsAllCaps on each
     * bind.
     */
    fun setAllCaps(isAllCaps: Boolean) {
        mIsAllCaps = isAllCaps
        notifyDataSetChanged()
    }

    /**
     * Only records the choice in FontPreference.fontChoice. Nothing is rebound, so rows already on
     * screen change only when they are bound again.
     */
    fun setFont(font: Int) {
        FontPreference.fontChoice = font
    }

    fun setLineSpacing(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
    }

    /**
     * Puts a tinted fallback image for one MathML entry at its character position in the spannable
     * copy. It first asks Glide for the image from cache only. Either outcome decodes the image as
     * a bitmap on the IO scheduler and finishes on the main thread; the failure path does so only
     * when the network is enabled.
     */
    @SuppressLint("CheckResult")
    fun loadMathFallback(
        it: FootnoteResponse.Mathml,
        textView: TextView?,
        htmlSpan: Spanned,
        titleSpannable: SpannableStringBuilder
    ) {
        val charAt = it.charAt
        val imagePath = it.fallbackimage?.path
        // Sizes from the fallback image are read as dp and converted to px, or set to 0 when
        // absent. At density 2, a width of 12 becomes 24 px.
        var width = it.fallbackimage?.width?.toInt()?.let {
            dpToPx(it)
        } ?: 0
        var height = it.fallbackimage?.height?.toInt()?.let {
            dpToPx(it)
        } ?: 0
        imagePath?.let {
            // Cache-only lookup. A cached image triggers onResourceReady, and a cache miss
            // triggers onLoadFailed, which may go to the network.
            Glide.with(context).load(it).apply(
                RequestOptions()
                    .onlyRetrieveFromCache(true)
            ).addListener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Without a character position there is nowhere to place the image, so the
                    // bitmap is never loaded.
                    if (charAt != null) {
                        loadBitmapSingle(Glide.with(context), imagePath)
                            .subscribeOn(IoScheduler.io())
                            .observeOn(MainThreadScheduler.mainThread()).subscribe({ bitmap ->
                                val bounds = Rect()
                                // Measures the whole rendered body with the view's paint.
                                // bounds.bottom, the text's descent below the baseline, is later
                                // added to the drawable's height.
                                textView?.let {
                                    val textPaint = it.paint
                                    textPaint.getTextBounds(
                                        htmlSpan.toString(),
                                        0,
                                        htmlSpan.length,
                                        bounds
                                    )
                                }
                                // A zero size falls back to the bitmap's own size treated as dp. A
                                // 30 px wide bitmap at density 2 becomes 60 px. Because width and
                                // height are captured variables, a size set here is kept for the
                                // rest of this call.
                                if (width == 0) width = dpToPx(
                                    bitmap?.width ?: 1
                                )
                                if (height == 0) height = dpToPx(
                                    bitmap?.height ?: 1
                                )
                                val drawable = BitmapDrawable(
                                    context.resources,
                                    Bitmap.createScaledBitmap(
                                        bitmap,
                                        width,
                                        height,
                                        false
                                    )
                                )
                                // The extra bounds.bottom lengthens the drawable's bounds downward
                                // past its intrinsic height by the text's measured descent.
                                drawable.setBounds(
                                    0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight + bounds.bottom
                                )
                                drawable.gravity = Gravity.CENTER
                                // SRC_IN keeps the image's shape but paints it in the view's
                                // current text color, or black when there is no view, so it
                                // matches the theme's body color.
                                val colorFilter = PorterDuffColorFilter(
                                    textView?.currentTextColor ?: Color.BLACK,
                                    PorterDuff.Mode.SRC_IN
                                )
                                drawable.colorFilter = colorFilter
                                val imageSpan = ImageSpan(drawable)
                                // Each completed load appends one no-break space. This lengthens
                                // the text so a position at the old end can still be covered.
                                titleSpannable.append("\u00A0")
                                // For text of length 8 with charAt 8, the appended space makes the
                                // length 9, so the span covers 8..9. A charAt past the new end
                                // adds nothing.
                                if (titleSpannable.length > charAt) {
                                    titleSpannable.setSpan(
                                        imageSpan,
                                        charAt,
                                        charAt + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    // The text is replaced only if the view's tag is still this
                                    // exact builder. After recycling, the tag points to another
                                    // item's builder and the image is dropped.
                                    textView?.takeIf { it.tag === titleSpannable }?.setText(titleSpannable)
                                }
                            }, { error: Throwable -> error.printStackTrace() })
                    }
                    // Returning false lets Glide carry on with its normal handling of the result;
                    // the image span is added only through the bitmap load above.
                    return false
                }

                // Reached when the image is not cached. The same placement steps as the success
                // path then run through the network.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // When the network is disabled, an uncached image is never fetched and that
                    // MathML entry shows no fallback image.
                    if (!mNetworkDisabled && charAt != null) {
                        loadBitmapSingle(Glide.with(context), imagePath)
                            .subscribeOn(IoScheduler.io())
                            .observeOn(MainThreadScheduler.mainThread()).subscribe({ bitmap ->
                                val bounds = Rect()
                                textView?.let {
                                    val textPaint = it.paint
                                    textPaint.getTextBounds(
                                        htmlSpan.toString(),
                                        0,
                                        htmlSpan.length,
                                        bounds
                                    )
                                }

                                if (width == 0) width = dpToPx(
                                    bitmap?.width ?: 1
                                )
                                if (height == 0) height = dpToPx(
                                    bitmap?.height ?: 1
                                )
                                val drawable = BitmapDrawable(
                                    context.resources,
                                    Bitmap.createScaledBitmap(bitmap, width, height, false)
                                )
                                drawable.setBounds(
                                    0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight + bounds.bottom
                                )
                                drawable.gravity = Gravity.CENTER
                                val colorFilter = PorterDuffColorFilter(
                                    textView?.currentTextColor ?: Color.BLACK,
                                    PorterDuff.Mode.SRC_IN
                                )
                                drawable.colorFilter = colorFilter
                                val imageSpan = ImageSpan(drawable)
                                titleSpannable.append("\u00A0")
                                if (titleSpannable.length > charAt) {
                                    titleSpannable.setSpan(
                                        imageSpan,
                                        charAt,
                                        charAt + 1,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    textView?.takeIf { it.tag === titleSpannable }?.setText(titleSpannable)
                                }
                            }, { error: Throwable -> error.printStackTrace() })
                    }
                    return false
                }
            }).submit()
        }
    }
    /**
     * Stores the scale for the next bind of each row; rows already on screen are not rebound here.
     */
    fun setScaleValue(scaleValue: Float) {
        this.scaleValue = scaleValue
    }
    /**
     * Stores the mode and rebinds every row so applyColorTheme picks the new colors.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
        notifyDataSetChanged()
    }
}
