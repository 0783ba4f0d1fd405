/*
 * Adapts a glossary list for a RecyclerView. At construction it interleaves section-header rows,
 * one per run of equal index labels taken from the item titles, with the entries themselves. On
 * bind, header rows get the label and theme colours. Entry rows get a title and definition built
 * from HTML, MathML images, semantic spans and search highlights, plus an audio button, inline
 * images and theme styling. Most setters only store display state that the next bind reads;
 * setAllCaps and setThemeMode also request a full rebind. Header colours are shared between the
 * adapter and its header holders, and GlossaryState.themeId is written here.
 */
package app.glossary.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.glossary.display.GlossaryConstants
import app.glossary.display.GlossaryDisplayHelper
import app.glossary.display.GlossaryState
import app.glossary.popup2.CustomUnderlineSpan
import app.glossary.text.adjustSemanticOffsets
import app.glossary.text.applySemanticSpan
import app.glossary.text.foldCharacter
import app.glossary.text.hasQuoteMark
import app.glossary.text.isFoldedCharacter
import app.glossary.text.isSpecialCharacter
import app.glossary.text.loadInlineImages
import app.glossary.text.loadMathMlImage
import app.glossary.text.removeDiacritics
import app.glossary.text.stripHtml
import app.glossary.text.whenNotEmpty
import glossary.binding.GlossaryItemBinding
import glossary.binding.StickyHeaderBinding
import glossary.listener.GlossaryItemListener
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryAudio
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2.GlossaryActionListener
import com.dratetia.ada.glossary.widget.viewutil.RecyclerviewFastScroller
import java.util.Locale
import java.util.regex.Pattern

class GlossaryAdapter(
    private val context: Context, private val glossaryHandler: GlossaryItemListener?, glossaryItems: ArrayList<GlossaryItem>?,
    private val glossaryContainers: ArrayList<GlossaryContainer>?,
    private val containerDisplay: String?, mode: Int, canParseHtml: Boolean,
    allCaps: Boolean, networkOff: Boolean, private val parentActionListener: GlossaryActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerviewFastScroller.SectionTitleProvider {
    /**
     * Combined rows: header items and entries in display order. Every adapter position, including
     * those from findPositionById, indexes this list.
     */
    private val glossaryItems = ArrayList<GlossaryItem>()
    /**
     * One index label per source item, in source order; addHeaderData compares each item's label
     * with the previous one here.
     */
    private val mIndex = ArrayList<String>()
    /**
     * One label per adapter row, headers included, so it runs parallel to glossaryItems and feeds
     * getSectionName.
     */
    private val mMapIndex = ArrayList<String>()
    /**
     * Keyed by the item's index in the source list, not by its adapter position; the value is the
     * label of the header inserted before that item.
     */
    private val headerPositionMap: HashMap<Int, String> = HashMap()
    /**
     * True only when containerDisplay equals "part" in any case and at least one container is
     * given; while true, hasHeader reports false for every row.
     */
    private var mParts: Boolean = false

    private var searchText: String? = null
    /**
     * View type for header rows; entries use itemType 1, as chosen in getItemViewType.
     */
    private var headerType = 0
    private val itemType = 1
    /**
     * Header colours where 0 means unset; HeaderViewHolder applies them on creation only when
     * non-zero.
     */
    private var bgColor = 0
    private var headerColor = 0
    private var mode: Int
    /**
     * Text scale for entries; ItemViewHolder applies any value above -1, so the initial 0f is
     * applied as well.
     */
    private var fontSize: Float? = 0f
    private var lineSpacing: Float? = 0f
    private var allCaps: Boolean
    /**
     * Receives the row position, the first audio's id (or its path when the id is null), and that
     * path.
     */
    var audioClickListener: ((Int, String, String?) -> Unit)? = null
    private val canParseHtml: Boolean
    private val networkOff: Boolean

    init {
        // Runs before the other fields are set, but mIndex, mMapIndex and headerPositionMap are
        // declared above and already exist. A null list gives an adapter with no rows.
        this.glossaryItems.addAll(addHeaderData(glossaryItems))
        this.mode = mode
        this.allCaps = allCaps
        this.canParseHtml = canParseHtml
        this.networkOff = networkOff
        mParts = "part".equals(containerDisplay, true)
        mParts = mParts && glossaryContainers != null && glossaryContainers.size > 0
    }

    /**
     * Builds the row list. Example with titles apple, Avocado, banana, 3D: labels A, A, B, #; rows
     * [hdr A, apple, Avocado, hdr B, banana, hdr #, 3D]; mMapIndex A,A,A,B,B,#,#. Only neighbours
     * are compared, so titles in the order A, B, A produce three headers.
     */
    private fun addHeaderData(glossaryItems: ArrayList<GlossaryItem>?): ArrayList<GlossaryItem> {
        val data = ArrayList<GlossaryItem>()
        if (glossaryItems == null) return data
        for (i in glossaryItems.indices) {
            var c_char = BLANK
            val content = glossaryItems[i].title?.content
            if (!content.isNullOrEmpty()) {
                // The title is trimmed, then its HTML is stripped; the label is derived from this
                // plain text.
                c_char = stripHtml(content.trim())
                // For a title beginning with a quote mark, the second character becomes the label,
                // upper-cased in the default locale.
                if (hasQuoteMark(c_char)) {
                    c_char = c_char.substring(1, 2)
                    c_char = c_char.uppercase(Locale.getDefault())
                } else if (c_char.isEmpty() || c_char[0].isDigit()) {
                    // Titles whose plain text is empty or starts with a digit are grouped under
                    // "#".
                    c_char = NUM_SIGN
                } else {
                    if (isSpecialCharacter(c_char[0])) {
                        // Characters reported by isSpecialCharacter share a single "Symbols"
                        // section.
                        c_char = SPECIAL_SIGN
                    } else {
                        // Otherwise the first character is upper-cased, diacritics are removed,
                        // and the result is folded when isFoldedCharacter says so.
                        c_char = c_char.substring(0, 1).uppercase(Locale.getDefault())
                        c_char = removeDiacritics(c_char)
                        if (isFoldedCharacter(c_char[0])) {
                            c_char = foldCharacter(c_char[0]).toString()
                        }
                    }
                }
            } else {
                // A null or empty title also lands in the "#" section.
                c_char = NUM_SIGN
            }
            // A section header goes before the first item and wherever the index letter changes
            val shouldAdd = (i == 0) || mIndex[i - 1] != c_char
            if (shouldAdd) {
                // Adds the header to the map, to the row list and to mMapIndex, so mMapIndex stays
                // one entry per row.
                headerPositionMap.put(i, c_char)
                data.add(createHeaderItem(c_char))
                mMapIndex.add(c_char)
            }
            // The entry is always added after its header, and its label is then recorded in both
            // index lists.
            data.add(glossaryItems.get(i))
            mMapIndex.add(c_char)
            mIndex.add(c_char)
        }
        return data
    }

    private fun createHeaderItem(header: String?): GlossaryItem {
        return GlossaryItem(null, null, BLANK, BLANK, header = header)
    }

    private fun highlightSearch(builder: SpannableStringBuilder) {
        // Non-breaking spaces become plain spaces for matching. This is a one-for-one character
        // swap, so match offsets still line up with the builder.
        val text = builder.toString().replace("\u00A0", " ")
        if (searchText != null && searchText!!.length > 0) {
            // Matching ignores case and treats the search text literally (Pattern.quote). Example:
            // "cell" in "Stem cell Cell" yields ranges 5..9 and 10..14.
            if (text.contains(searchText!!, true)) {
                val pattern =
                    Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(text)
                while (matcher.find()) {
                    val startIndex: Int = matcher.start()
                    val endIndex: Int = matcher.end()
                    // The three mojo themes add an underline in their own colour; every other mode
                    // gets only the yellow background.
                    when (mode) {
                        THEME_MOJO_SEPIA -> applySpanHighlight(
                            builder,
                            startIndex,
                            endIndex,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_sepia_underline)
                        )

                        THEME_MOJO_NIGHT -> applySpanHighlight(
                            builder,
                            startIndex,
                            endIndex,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_night_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_night_underline)
                        )

                        THEME_MOJO_WHITE -> applySpanHighlight(
                            builder,
                            startIndex,
                            endIndex,
                            ContextCompat.getColor(context, R.color.ada_search_mojo_white_highlight),
                            ContextCompat.getColor(context, R.color.ada_search_mojo_white_underline)
                        )

                        else -> applySpanHighlight(
                            builder,
                            startIndex,
                            endIndex,
                            ContextCompat.getColor(context, R.color.ada_search_yellow_highlight),
                            null
                        )
                    }
                }
            }
        }
    }

    private fun applySpanHighlight(
        builder: SpannableStringBuilder,
        startIndex: Int,
        endIndex: Int,
        color1: Int,
        underlineColor: Int?
    ) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing over text later inserted at either
        // edge of the match.
        if (underlineColor != null) {
            builder.setSpan(
                CustomUnderlineSpan(underlineColor, 5f),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        builder.setSpan(
            BackgroundColorSpan(color1),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }


    private fun onItemClick(item: GlossaryItem, itemView: View?) {
        // The parent listener is told first, then the item handler receives the tapped item.
        parentActionListener?.onClick()
        glossaryHandler?.onItemTapped(item)
    }

    fun setThemeColors(backgroundColor: Int, headerColor: Int) {
        // Later header holders pick these up in their init, but any header bind under a theme
        // overwrites both values.
        this.bgColor = backgroundColor
        this.headerColor = headerColor
    }

    fun findPositionById(id: String): Int {
        // Matches on either id or urn. When nothing matches it returns 0, the first row, so
        // callers cannot tell a miss from a hit on row 0.
        for (i in glossaryItems.indices) {
            if (glossaryItems[i].id == id || glossaryItems[i].urn == id) return i
        }
        return 0
    }

    fun findPositionOf(glossaryItem: GlossaryItem): Int? {
        // Uses the id unless it is null or empty, otherwise the urn. The result is null only when
        // both are missing.
        return if (glossaryItem.id == null || glossaryItem.id!!.isEmpty()) {
            glossaryItem.urn?.let { findPositionById(it) }
        } else {
            glossaryItem.id?.let { findPositionById(it) }
        }
    }

    fun setSearchWord(text: String) {
        // Takes effect on the next bind, because no rebind is requested here; the same is true of
        // clearSearch, setLineSpacing and setTextScale.
        searchText = text
    }

    fun hasHeader(position: Int): Boolean {
        // A row has a header when its header text is non-empty, unless part display is on.
        return !mParts && glossaryItems[position].header != null && !glossaryItems[position].header!!
            .isEmpty()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerType) {
            val binding = StickyHeaderBinding.inflate(LayoutInflater.from(context), viewGroup, false)
            HeaderViewHolder(binding)
        } else {
            val itemView = GlossaryItemBinding.inflate(LayoutInflater.from(context), viewGroup, false)
            ItemViewHolder(itemView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A created header row always carries its label in header, while source items come through
        // with whatever header they already had.
        return if (glossaryItems[position].header.isNullOrEmpty()) itemType else headerType
    }

    private var lastScrollPosition = 0
    fun onScrolled(firstVisibleItemPosition: Int) {
        // Compares the new first visible position with the last one seen. A larger position
        // reports onScrollUp and a smaller one reports onScrollDown.
        if (lastScrollPosition < firstVisibleItemPosition) {
            parentActionListener?.onScrollUp()
        } else if (lastScrollPosition > firstVisibleItemPosition) {
            parentActionListener?.onScrollDown()
        } else {
            // An unchanged position is reported the same way as an increase.
            parentActionListener?.onScrollUp()
        }
        lastScrollPosition = firstVisibleItemPosition
    }

    fun clearSearch() {
        searchText = null
    }

    fun setAllCaps(caps: Boolean) {
        allCaps = caps
        notifyDataSetChanged()
    }

    fun setThemeId(font: Int) {
        // Writes the shared GlossaryState, so every reader of themeId sees the new value.
        GlossaryState.themeId = font
    }

    fun setLineSpacing(newSpacing: Float) {
        lineSpacing = newSpacing
    }

    fun setTextScale(newScale: Float) {
        fontSize = newScale
    }

    fun setThemeMode(mode: Int) {
        this.mode = mode
        // Mode drives header colours, entry colours, search highlight colours and audio icons, so
        // every row is rebound.
        notifyDataSetChanged()
    }

    fun updateAudioState(position: Int, isActive: Boolean) {
        // Stores the flag on the item itself so bindAudioButton picks the active icon on the
        // rebind.
        glossaryItems[position].isAudioActive = isActive
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return glossaryItems.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeaderViewHolder) {
            // A header row always shows a string, falling back to blank.
            val headerTxt: String? = glossaryItems[position].header ?: BLANK
            viewHolder.rootView.stickyHeaderText.text = headerTxt
            // Mode values 2 to 9 have their own background and text colour pair; any other value
            // falls back to white with the default title colour. setColors also records the pair
            // on the adapter.
            when (mode) {
                THEME_SEPIA -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_sepia_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_sepia)
                )

                THEME_MOJO_SEPIA -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color)
                )

                THEME_MOJO_NIGHT -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_title)
                )

                THEME_BLACK -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_black_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_black)
                )

                THEME_MOJO_WHITE -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color)
                )

                THEME_GLOBAL_APP_WHITE -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color)
                )

                THEME_GLOBAL_APP_SEPIA -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color)
                )

                THEME_GLOBAL_APP_BLACK -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_black_header_color)
                )

                else -> viewHolder.setColors(
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor)
                )
            }
        } else if (viewHolder is ItemViewHolder) {
            val item = glossaryItems[position]
            bindTitle(item.title, viewHolder)
            bindDefinition(item.definition, viewHolder)
            bindAudioButton(position, item, viewHolder)
            // A null image list and an empty one both hide the container and remove any views it
            // holds from a previous bind of this recycled holder.
            item.definition.also { definition ->
                val inlineImages = definition?.images
                if (inlineImages == null) {
                    viewHolder.imageContainer.visibility = View.GONE
                    viewHolder.imageContainer.removeAllViews()
                } else if (inlineImages.isEmpty()) {
                    viewHolder.imageContainer.visibility = View.GONE
                    viewHolder.imageContainer.removeAllViews()
                } else {
                    // The container is shown before loading starts; if loadInlineImages throws,
                    // the container is hidden again and the bind carries on.
                    runCatching {
                        viewHolder.imageContainer.visibility = View.VISIBLE
                        loadInlineImages(context, inlineImages, viewHolder.imageContainer, networkOff)
                    }.onFailure {
                        viewHolder.imageContainer.visibility = View.GONE
                    }
                }
            }
            // The tag under R.string.resource_id holds the id when it is present, otherwise the
            // urn.
            if (!TextUtils.isEmpty(item.id)) {
                viewHolder.itemLayout.setTag(R.string.resource_id, item.id)
            } else {
                viewHolder.itemLayout.setTag(R.string.resource_id, item.urn)
            }
            // The listener is reset on each bind, so it always refers to the item now in this
            // holder.
            viewHolder.itemLayout.setOnClickListener { v: View? -> onItemClick(item, v) }
            // The four arguments are the background, header text colour, body text colour and
            // divider colour, as used by applyColors.
            when (mode) {
                THEME_SEPIA -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_sepia_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_sepia),
                    ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia),
                    ContextCompat.getColor(context, R.color.ada_glossary_sub_title_sepia)
                )

                THEME_MOJO_SEPIA -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
                )

                THEME_MOJO_NIGHT -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_title),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
                )

                THEME_BLACK -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_reading_preferences_black_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_title_black),
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.white)
                )

                THEME_MOJO_WHITE -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_white_header_color),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )

                THEME_GLOBAL_APP_WHITE -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_mojo_white_background),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )

                THEME_GLOBAL_APP_SEPIA -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_white_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_sepia_text_color)
                )

                THEME_GLOBAL_APP_BLACK -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_bg_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_global_app_black_header_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color),
                    ContextCompat.getColor(context, R.color.ada_glossary_mojo_night_text_color)
                )

                else -> viewHolder.applyColors(
                    ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.glossaryTitleColor),
                    ContextCompat.getColor(context, R.color.divider_background)
                )
            }
            // Caps, sizes, spacing and typefaces are reapplied on every bind so that a recycled
            // holder matches the current adapter state.
            viewHolder.applyAllCaps(allCaps)
            viewHolder.applyTextSizes()
            viewHolder.applyLineSpacing()
            viewHolder.applyTypefaces()
        }
    }

    private fun bindAudioButton(position: Int, item: GlossaryItem, viewHolder: ItemViewHolder) {
        val audios = item.title?.audio
        // The button is hidden when there is no audio, when the first entry has no path, or
        // whenever networkOff is set.
        if (audios == null || audios.isEmpty() || audios.get(0).path == null || networkOff) {
            viewHolder.audioView.visibility = View.GONE
        } else {
            if (item.isAudioActive) {
                // The icon depends on both the item's active flag and the current mode.
                viewHolder.audioView.setImageResource(GlossaryDisplayHelper.getActiveAudioIcon(mode))
            } else {
                viewHolder.audioView.setImageResource(GlossaryDisplayHelper.getAudioIcon(mode))
            }
            viewHolder.audioView.visibility = View.VISIBLE
            // Only the first audio entry is used, and the position is captured at bind time.
            viewHolder.audioView.setOnClickListener { view: View? -> onAudioClicked(position, audios, view) }
        }
    }

    private fun onAudioClicked(position: Int, list: List<GlossaryAudio>, itemView: View?) {
        if (audioClickListener != null)
            // The key passed on is the first audio's id, or its path when the id is null; the path
            // itself is passed separately.
            audioClickListener!!.invoke(
                position,
                if (list[0].id != null) list[0].id!! else list[0].path!!,
                list[0].path
            )
    }

    private fun bindDefinition(definition: GlossaryContent?, viewHolder: ItemViewHolder) {
        val builder = SpannableStringBuilder()
        val content = definition?.content
        // Cleared first so that a recycled view shows nothing when the new definition has no
        // content.
        viewHolder.contentView.text = BLANK
        content?.also {
            val contentHtml = if (canParseHtml) {
                // adjustSemanticOffsets runs on the definition before the HTML is parsed.
                definition?.let { adjustSemanticOffsets(it) }
                Html.fromHtml(content, 0)
            } else content
            // Only the plain text of the parsed HTML goes into the builder. Spans produced by
            // Html.fromHtml are dropped, so all later styling comes from math, semantics and
            // search.
            builder.append(contentHtml.toString())
            viewHolder.contentView.text = contentHtml.toString()
            // MathML images are loaded against the same plain text and builder before the semantic
            // spans and search highlights are added.
            definition?.math?.whenNotEmpty {
                forEach { mathMl ->
                    loadMathMlImage(context, mathMl, viewHolder.contentView, contentHtml.toString(), builder, networkOff)
                }
            }
            definition?.semantics?.whenNotEmpty {
                forEach { semantic ->
                    applySemanticSpan(semantic, builder)
                }
            }
            // Highlighting runs last, over the final text, and the builder is then set as a
            // spannable buffer.
            highlightSearch(builder)
            viewHolder.contentView.setText(builder, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Spaces become &nbsp; before parsing because Html.fromHtml collapses runs of whitespace.
     * highlightSearch maps them back when it looks for matches.
     */
    private fun bindTitle(title: GlossaryContent?, viewHolder: ItemViewHolder) {
        val spannableStringBuilder = SpannableStringBuilder()
        val contentTitle: String? = title?.content
        // Cleared first for the same reason as in bindDefinition: a title with null content leaves
        // the view empty.
        viewHolder.titleView.text = BLANK
        contentTitle?.also {
            val titleHtml = if (canParseHtml) {
                title?.let { adjustSemanticOffsets(it) }
                // adjustSemanticOffsets runs on the title before the spaces are swapped and the
                // HTML is parsed.
                Html.fromHtml(
                    contentTitle.replace(" ", "&nbsp;"), 0
                )
            } else contentTitle
            // The parsed title's plain text fills the builder, then its MathML images are loaded
            // against it.
            titleHtml?.also {
                spannableStringBuilder.append(it.toString())
                viewHolder.titleView.text = it.toString()
                title?.math?.whenNotEmpty {
                    forEach { mathMl ->
                        loadMathMlImage(context, mathMl, viewHolder.titleView, titleHtml.toString(), spannableStringBuilder, networkOff)
                    }
                }
            }
            // Semantic spans go onto the same builder before search highlighting, and the builder
            // is set as a spannable buffer last.
            title?.semantics?.whenNotEmpty {
                forEach { semantic ->
                    applySemanticSpan(semantic, spannableStringBuilder)
                }
            }
            highlightSearch(spannableStringBuilder)
            viewHolder.titleView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        }
    }

    override fun getSectionName(position: Int): String {
        // mMapIndex has one entry per row. A position at or past itemCount reads the entry before
        // it: with 7 rows, position 7 returns mMapIndex[6].
        return if (position >= itemCount) mMapIndex[position - 1] else mMapIndex[position]
    }

    /**
     * Holds a sticky header row whose colours come from the adapter's stored values.
     */
    inner class HeaderViewHolder(val rootView: StickyHeaderBinding) : RecyclerView.ViewHolder(rootView.root) {
        init {
            // A stored value of 0 is skipped and leaves the layout's own colour in place.
            if (headerColor != 0) {
                rootView.stickyHeaderText.setTextColor(headerColor)
            }
            if (bgColor != 0) {
                rootView.stickyHeaderText.setBackgroundColor(bgColor)
            }
        }

        fun setColors(bgColor: Int, headerColor: Int) {
            this.rootView.stickyHeaderText.setBackgroundColor(bgColor)
            this.rootView.stickyHeaderText.setTextColor(headerColor)
            // Saving the pair on the adapter makes header holders created later start with the
            // colours of the last bound theme.
            this@GlossaryAdapter.bgColor = bgColor
            this@GlossaryAdapter.headerColor = headerColor
        }
    }

    /**
     * Holds one entry row. Its in-row header frame is hidden for good, so headers appear only as
     * separate rows.
     */
    inner class ItemViewHolder(itemView: GlossaryItemBinding) : RecyclerView.ViewHolder(itemView.root) {
        val titleView: TextView
        val contentView: TextView
        val audioView: ImageView
        val itemLayout: RelativeLayout
        private val headerView: TextView
        private val dividerView: View
        val imageContainer: LinearLayout
        private val headerFrame: FrameLayout
        /**
         * Both headerView and the row layout take the background colour. headerView's text uses
         * titleColor, while the title and the definition both use bodyColor.
         */
        fun applyColors(headerColor: Int, titleColor: Int, bodyColor: Int, dividerColor: Int) {
            headerView.setBackgroundColor(headerColor)
            itemLayout.setBackgroundColor(headerColor)
            dividerView.setBackgroundColor(dividerColor)
            headerView.setTextColor(titleColor)
            titleView.setTextColor(bodyColor)
            contentView.setTextColor(bodyColor)
        }

        fun applyAllCaps(allCaps: Boolean) {
            // Applies the same caps setting to all three text views.
            headerView.isAllCaps = allCaps
            titleView.isAllCaps = allCaps
            contentView.isAllCaps = allCaps
        }

        fun applyTextSizes() {
            // Sizes are reset from the dimension resources on every bind, before the adapter's
            // scale is applied, so each bind starts from the same base.
            contentView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.glossaryDescTxtSize)
            )
            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.glossaryTitleTextSize)
            )
            fontSize?.also { scale ->
                if (scale > -1)
                    GlossaryDisplayHelper.applyTextScale(itemLayout, scale)
            }
        }

        fun applyTypefaces() {
            // Base typefaces are set first (bold sans-serif for the title), then
            // GlossaryDisplayHelper may replace each one according to the theme.
            contentView.typeface = Typeface.SANS_SERIF
            titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            headerView.typeface = Typeface.SANS_SERIF
            GlossaryDisplayHelper.applyTypefaceForTheme(context, contentView)
            GlossaryDisplayHelper.applyTypefaceForTheme(context, headerView)
            GlossaryDisplayHelper.applyTypefaceForTheme(context, titleView)
        }

        fun applyLineSpacing() {
            // Each view gets maxScale dp, converted to pixels, as extra spacing and defaultScale
            // as the multiplier. The adapter's lineSpacing is then applied to the whole row.
            contentView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    GlossaryConstants.accessor.maxScale,
                    context.resources.displayMetrics
                ),
                GlossaryConstants.accessor.defaultScale
            )
            titleView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    GlossaryConstants.accessor.maxScale,
                    context.resources.displayMetrics
                ),
                GlossaryConstants.accessor.defaultScale
            )
            headerView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    GlossaryConstants.accessor.maxScale,
                    context.resources.displayMetrics
                ),
                GlossaryConstants.accessor.defaultScale
            )
            lineSpacing?.also {
                GlossaryDisplayHelper.applyLineSpacing(context, itemLayout, it)
            }
        }

        init {
            titleView = itemView.glossaryTitle
            contentView = itemView.glossaryContent
            audioView = itemView.glossaryAudio
            itemLayout = itemView.glossaryRoot
            headerView = itemView.headerTitle
            dividerView = itemView.glossaryDivider
            imageContainer = itemView.inlineImageContainer
            headerFrame = itemView.frameHeader
            // The frame is hidden once at creation and is never shown again by any code in this
            // adapter.
            headerFrame.setVisibility(View.GONE)
        }
    }

    companion object {
        private const val BLANK = ""
        private const val NUM_SIGN = "#"
        /**
         * Section label used for titles that start with a special character.
         */
        private const val SPECIAL_SIGN = "Symbols"
        /**
         * Mode values compared in the when blocks; 0, 1 and any value above 9 use the default
         * colours.
         */
        private const val THEME_SEPIA = 2
        private const val THEME_BLACK = 3
        private const val THEME_MOJO_SEPIA = 4
        private const val THEME_MOJO_NIGHT = 5
        private const val THEME_MOJO_WHITE = 6
        private const val THEME_GLOBAL_APP_WHITE = 7
        private const val THEME_GLOBAL_APP_SEPIA = 8
        private const val THEME_GLOBAL_APP_BLACK = 9
    }
}
