/*
 * Renders one notebook note as a selectable card with a title, the note body as markdown or plain
 * text, and at most one highlighted text block and one highlighted image, video or MathML image,
 * tinted by the note's colour. The constructor inflates the layout and caches each child view.
 * bind then resets those children, builds the card's spoken description from the highlight items,
 * title and note, styles the card background, and shows only the parts the note has. Taps on the
 * card and its parts go to one callback and long taps to the other, while the checked state is a
 * plain flag set through bind or the Checkable methods.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import app.ui.getThemeColor
import app.ui.hide
import app.ui.loadImage
import app.ui.setHtmlText
import app.ui.show

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Note

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableAwareMovementMethod
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tasklist.TaskListPlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.movement.MovementMethodPlugin

import notebook.divider.MediaUrlResolver

class MojoNoteItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), Checkable {

    /**
     * The outer card whose background, content description and click handlers bind rewrites for
     * each note.
     */
    private var noteCard: CardView
    private var titleView: TextView
    private var highlightLayout: LinearLayout
    /**
     * Holds the first highlighted text or paragraph item. bind reads its visibility as a sign that
     * this slot is already filled.
     */
    private var highlightView: HighlightTextView
    private var highlightedImageLayout: RelativeLayout
    /**
     * This and highlightedMathMLImage share highlightedImageLayout. Each branch in bind checks
     * that neither is visible yet, so at most one of them is filled per bind.
     */
    private var highlightedImage: MojoNoteHighlightImageview
    private var highlightedMathMLImage: HighlightMathMLImageView
    private var videoPlayIcon: ImageView
    private var contentView: TextView
    /**
     * Its visibility is never changed in this class; it only steers the margins at the end of
     * bind.
     */
    private var selectIcon: AppCompatImageView
    /**
     * bind always sets this to visible, so hideOptionButton only takes effect when called after
     * bind.
     */
    private var optionButton: AppCompatImageView
    /**
     * Backs Checkable. Setting it only stores the value; nothing here redraws the view or
     * refreshes its drawable state.
     */
    private var checked = false

    /**
     * Runs before markdownRenderer is built, because Kotlin runs property initializers and init
     * blocks in declaration order. Inflating with attachToRoot true adds the layout under this
     * view, which lets findViewById reach the children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_note_single_item, this, true)
        noteCard = findViewById(R.id.noteCard)
        titleView = findViewById(R.id.noteCardTitle)
        highlightLayout = findViewById(R.id.highlightLayout)
        highlightView = findViewById(R.id.highlightView)
        highlightedImageLayout = findViewById(R.id.highlightedImageLayout)
        highlightedImage = findViewById(R.id.highlightedImage)
        highlightedMathMLImage = findViewById(R.id.highlightedMathMLImage)
        videoPlayIcon = findViewById(R.id.video_play)
        contentView = findViewById(R.id.noteCardContent)
        selectIcon = findViewById(R.id.noteSelectIcon)
        optionButton = findViewById(R.id.optionButtonImage)
    }

    /**
     * Maps a note colour name to its highlight background drawable. Any other name, including
     * "Blank" and "Blue-Instructor note", gives 0, which makes setBackgroundResource clear the
     * background.
     */
    private fun backgroundForColor(noteColor: String): Int {
        return when (noteColor) {
            "Yellow" -> R.drawable.ic_note_card_highlight_yellow
            "Blue" -> R.drawable.ic_note_card_highlight_blue
            "Pink" -> R.drawable.ic_note_card_highlight_pink
            "Green" -> R.drawable.ic_note_card_highlight_green
            else -> 0
        }
    }

    /**
     * Checkable methods read and write only the checked field; bind sets it from isSelected.
     */
    override fun isChecked() = checked
    override fun setChecked(check: Boolean) {
        checked = check
    }

    override fun toggle() {
        checked = !checked
    }

    /**
     * bind sets the button back to VISIBLE, so this must be called again after each bind to keep
     * it hidden.
     */
    fun hideOptionButton() {
        optionButton.visibility = GONE
    }

    // Theme colours for the rendered markdown
    class LinkStyleConfig() : AbstractMarkwonPlugin() {
        /**
         * Links render in plain blue, and the rule Markwon draws under headings is made
         * transparent.
         */
        override fun configureTheme(builder: MarkwonTheme.Builder) {
            builder.linkColor(Color.BLUE)
                .headingBreakColor(Color.TRANSPARENT)
        }
    }

    /**
     * Built once per view, after init, so every bind reuses the same plugins: tables with a
     * table-aware movement method, inline HTML, strikethrough, soft breaks as new lines, and task
     * lists drawn with the notebook checkbox drawable. The !! throws during construction if that
     * drawable cannot be loaded.
     */
    private val markdownRenderer =
        Markwon.builder(context)
            .usePlugin(LinkStyleConfig())
            .usePlugin(TablePlugin.create(context))
            .usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
            .usePlugin(HtmlPlugin.create())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .usePlugin(TaskListPlugin.create(ResourcesCompat.getDrawable(context.resources, R.drawable.bg_notebook_checkbox, context.getTheme())!!)).build()

    /**
     * Fills the card in a fixed order: reset the children, build the accessibility text, style the
     * background and listeners, show the title, body and highlights, then set margins and the
     * option button. Later steps read visibility set by earlier ones, so that order matters. A
     * null callback makes taps do nothing.
     */
    fun bind(
        note: Note,
        isSelected: Boolean = false,
        mediaCallback: MediaUrlResolver? = null,
        isLegacyNote: Boolean = false,
        isItemLegacyNote: Boolean = false,
        threeDotOptionCallback: (() -> Unit)? = null,
        noteTextViewClickCallback: (() -> Unit)? = null,
        enableMarkdown: Boolean = true
    ) {
        // Every optional part is hidden first, because a reused view still shows the previous
        // note. The visibility checks on highlightView and the image views later in bind depend on
        // this reset.
        titleView.hide()
        highlightLayout.hide()
        highlightView.hide()
        highlightedImageLayout.hide()
        highlightedImage.hide()
        highlightedMathMLImage.hide()
        videoPlayIcon.hide()
        contentView.hide()

        // The spoken colour label. Unlike backgroundForColor it matches "Blank" and
        // "Blue-Instructor note", and any unknown or null name is read as yellow.
        val highlighColorString = when (note.noteColorName) {
            "Yellow" -> noteCard.resources.getString(R.string.notebook_highlighted_note_yellow)

            "Pink" -> noteCard.resources.getString(R.string.notebook_highlighted_note_pink)

            "Green" -> noteCard.resources.getString(R.string.notebook_highlighted_note_green)

            "Blank" -> noteCard.resources.getString(R.string.mojo_notebook_filter_note_blank)

            "Blue-Instructor note" -> noteCard.resources.getString(R.string.mojo_notebook_filter_from_the_instructor)

            else -> noteCard.resources.getString(R.string.notebook_highlighted_note_yellow)
        }
        // Pairs the colour label with the word for highlighted, using the two-argument
        // a11y_affiliate_message format that bind nests throughout.
        val highlightedImageMessage = noteCard.resources.getString(
            R.string.a11y_affiliate_message,
            highlighColorString,
            noteCard.resources.getString(R.string.a11y_notebook_highlighted)
        )
        // Spoken text for the highlight. Each matching item overwrites it, so the last matching
        // item decides; for items [text, image] the image's message is read.
        var nonEditableTxt = ""
        note.highlightContent?.forEach {
            // Nothing in this loop shows highlightView, so this check depends only on the state
            // left by the reset above.
            if (it.type.equals("text", ignoreCase = true) && highlightView.visibility != VISIBLE) {
                nonEditableTxt =
                    noteCard.resources.getString(
                        R.string.a11y_affiliate_message,
                        highlightedImageMessage, "${it.text}"
                    )
            } else if (it.type.equals("paragraph", ignoreCase = true)) {
                // The list is read through its default string form in the template.
                nonEditableTxt =
                    noteCard.resources.getString(
                        R.string.a11y_affiliate_message,
                        highlightedImageMessage, "${it.contentList}"
                    )
            }
            // An item with no highlightedImage or no thumbnail leaves nonEditableTxt unchanged.
            if (it.type.equals("mathml", ignoreCase = true)) {
                val content = it.highlightedImage?.thumbnail
                content?.let { mathMLImage ->
                    val contentDescription = mathMLImage.alt.let { alt ->
                        if (alt.isNullOrEmpty()) {
                            noteCard.resources.getString(R.string.ally_highlighted_mathmlimage)
                        } else alt
                    }
                    // Without alt text, the default MathML label is paired with the bare colour
                    // label. With alt text, the alt is paired with the colour-plus-highlighted
                    // message.
                    nonEditableTxt =
                        if (mathMLImage.alt.isNullOrEmpty()) {
                            noteCard.resources.getString(
                                R.string.a11y_affiliate_message,
                                highlighColorString,
                                contentDescription
                            )
                        } else {
                            noteCard.resources.getString(
                                R.string.a11y_affiliate_message,
                                highlightedImageMessage,
                                contentDescription
                            )
                        }
                }
            }
            // The item type matches Image or Video in any letter case, but the label below
            // compares thumbnail.type to "Image" exactly, so any other thumbnail type, "image"
            // included, gets the video label.
            if (it.type.equals("Image", ignoreCase = true) || it.type.equals(
                    "Video",
                    ignoreCase = true
                )
            ) {
                val content = it.highlightedImage?.thumbnail
                content?.let { highlightedImage ->
                    val message = if (highlightedImage.type == "Image") {
                        highlightedImage.alt.let { alt ->
                            if (alt.isNullOrEmpty()) {
                                noteCard.resources.getString(R.string.ally_highlighted_image)
                            } else alt
                        }

                    } else {
                        highlightedImage.alt.let { alt ->
                            if (alt.isNullOrEmpty()) {
                                noteCard.resources.getString(R.string.ally_highlighted_video)
                            } else alt
                        }
                    }

                    // Same pairing rule as the MathML case: a default label goes with the bare
                    // colour, and an alt text goes with the highlighted message.
                    nonEditableTxt =
                        if (highlightedImage.alt.isNullOrEmpty()) {
                            noteCard.resources.getString(
                                R.string.a11y_affiliate_message,
                                highlighColorString,
                                message
                            )
                        } else {
                            noteCard.resources.getString(
                                R.string.a11y_affiliate_message,
                                highlightedImageMessage,
                                message
                            )
                        }
                }
            }
        }

        // The empty strings keep every slot of the combined description filled when the note has
        // no title or no text.
        val title = if (!note.title.isNullOrEmpty()) {
            noteCard.resources.getString(
                R.string.a11y_affiliate_message,
                noteCard.resources.getString(R.string.a11y_notebook_chapter_title), note.title
            )
        } else ""
        val noteText = if (!note.note.isNullOrEmpty()) {
            noteCard.resources.getString(
                R.string.a11y_affiliate_message,
                noteCard.resources.getString(R.string.a11y_notebook_note),
                note.note
            )
        } else ""
        val a11yActionButton = noteCard.resources.getString(R.string.a11y_action_button)
        val a11yDoubleTapMessage = noteCard.resources.getString(R.string.ally_double_tap_message)
        // One description for the whole card, with six slots: card label, title, highlight text,
        // note text, action button hint and double-tap hint.
        noteCard.contentDescription = noteCard.resources.getString(
            R.string.a11y_chapter_highlight_note_tags_message,
            noteCard.resources.getString(R.string.a11y_note_card),
            title, nonEditableTxt, noteText,
            a11yActionButton, a11yDoubleTapMessage
        )

        // Both branches load the same drawable and differ only in fill. Legacy notes are
        // transparent, and all other notes use the theme's notebookWidgetBackground. Each card
        // fills its own mutated copy, so the fill does not reach the other cards' drawables. The
        // cast throws if that resource is not a GradientDrawable.
        if (isLegacyNote || isItemLegacyNote) {
            noteCard.background = ResourcesCompat.getDrawable(
                noteCard.resources,
                R.drawable.bg_notebook_card_transparent_rounded_corner,
                null
            )?.mutate()
            (noteCard.background as GradientDrawable).setColor(Color.TRANSPARENT)
        } else {
            // getThemeColor resolves notebookWidgetBackground from this card's context, so the
            // fill follows the active theme.
            noteCard.background = ResourcesCompat.getDrawable(
                noteCard.resources,
                R.drawable.bg_notebook_card_transparent_rounded_corner,
                null
            )?.mutate()
            (noteCard.background as GradientDrawable).setColor(
                noteCard.context.getThemeColor(R.attr.notebookWidgetBackground)
            )
        }
        // Card taps and long taps go to the same callbacks as the title, body and highlight views
        // below. Returning true consumes the long tap even when threeDotOptionCallback is null.
        noteCard.setOnClickListener {
            noteTextViewClickCallback?.invoke()
        }
        noteCard.setOnLongClickListener {
            threeDotOptionCallback?.invoke()
            true
        }
        // Set here and again after the highlight loop, both times from the same isSelected.
        isChecked = isSelected
        // The title view is shown only when the note also has highlight content; a titled note
        // with null highlightContent shows no title view.
        val noHighlightedImage = note.highlightContent == null
        // Note Title
        if (!TextUtils.isEmpty(note.title) && !noHighlightedImage) {
            titleView.apply {
                // Non-editable notes get the instructor icon at the end of the title. Editable
                // ones have their compound drawables cleared, so a reused view does not keep the
                // icon.
                if (note.editable)
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                else setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0, R.drawable.ic_mojo_notebook_note_instructor_grey_16dp, 0
                )
                show()
                if (note.title != null && !TextUtils.isEmpty(note.title)) {
                    setHtmlText(note.title)
                } else {
                    text = ""
                }
                // Copies whatever text setHtmlText produced, so the description matches what is
                // displayed.
                contentDescription = text

                setOnClickListener {
                    noteTextViewClickCallback?.invoke()
                }
                setOnLongClickListener {
                    threeDotOptionCallback?.invoke(); true
                }
            }
        } else titleView.hide()
        // Note Message
        if (!note.note.isNullOrEmpty()) {
            contentView.apply {
                show()
                // With markdown enabled, markdownRenderer parses and renders the body, so both the
                // text and the description are the rendered result. Otherwise the raw string is
                // shown, markup included.
                if (enableMarkdown) {
                    markdownRenderer.setMarkdown(this, note.note ?: "")
                } else text = note.note ?: ""
                contentDescription = text

                setOnClickListener {
                    noteTextViewClickCallback?.invoke()
                }
                setOnLongClickListener {
                    threeDotOptionCallback?.invoke()
                    true
                }
            }
        }
        // Note Highlighted text, image or video
        if (note.highlightContent != null) {
            // Each item fills at most one slot. The first text or paragraph item fills
            // highlightView, and the first image, video or MathML item with a thumbnail fills the
            // shared image area. Later items of the same kind only reapply the colour background.
            note.highlightContent.let { highlightContent ->
                highlightContent?.forEach {
                    // Note Highlighted text
                    if (it.type.equals("text", ignoreCase = true) && highlightView.visibility != VISIBLE) {
                        highlightView.apply {
                            noteCard.show()
                            highlightLayout.apply {
                                visibility = VISIBLE
                                // The background is reapplied for every text or paragraph item,
                                // even when the slot is already taken.
                                setBackgroundResource(backgroundForColor(note.noteColorName))
                            }
                            if (highlightView.visibility != VISIBLE) {
                                if (!it.text.isNullOrBlank()) {
                                    // Refers to the same view as this. Non-blank text is rendered
                                    // as HTML; blank text only clears the view.
                                    this@MojoNoteItemView.highlightView.setHtmlText(it.text)
                                } else {
                                    text = ""
                                }
                                visibility = if (!it.text.isNullOrBlank()) VISIBLE else GONE
                                // Copies the displayed text, so the description follows what was
                                // rendered.
                                this.contentDescription = text
                                show()
                                setOnClickListener {
                                    noteTextViewClickCallback?.invoke()
                                }
                                setOnLongClickListener {
                                    threeDotOptionCallback?.invoke()
                                    true
                                }
                            }
                        }
                    } else if (it.type.equals("paragraph", ignoreCase = true)) {
                        // Note Highlighted paragraph
                        highlightView.apply {
                            noteCard.show()
                            highlightLayout.apply {
                                visibility = VISIBLE
                                setBackgroundResource(backgroundForColor(note.noteColorName))
                            }
                            // Skipped when an earlier text or paragraph item already made
                            // highlightView visible, so the first one wins. For example, [text,
                            // paragraph] shows only the text.
                            if (highlightView.visibility != VISIBLE) {
                                visibility = VISIBLE
                                // The paragraph's display text comes from highlightView.highlight,
                                // which is given contentList and mediaCallback.
                                text = highlightView.highlight(it.contentList, mediaCallback)
                                setOnClickListener {
                                    noteTextViewClickCallback?.invoke()
                                }
                                setOnLongClickListener {
                                    threeDotOptionCallback?.invoke()
                                    true
                                }
                            }
                        }
                    }
                    // Note Highlighted image
                    if (it.type.equals("Image", ignoreCase = true) || it.type.equals(
                            "Video",
                            ignoreCase = true
                        )
                    ) {
                        // Inside this apply, this is highlightedImage. Inside the let below, it is
                        // the item's highlightedImage media, not the loop item.
                        highlightedImage.apply {
                            noteCard.show()
                            highlightedImageLayout.apply {
                                show()
                                setBackgroundResource(backgroundForColor(note.noteColorName))
                            }
                            val highlightedMedia = it.highlightedImage
                            highlightedMedia?.let {
                                val thumbnail = it.thumbnail
                                if (thumbnail != null) {
                                    // Fills the shared image area only when neither image view is
                                    // shown yet, so the first image, video or MathML item wins.
                                    if (highlightedImage.visibility != VISIBLE && highlightedMathMLImage.visibility != VISIBLE) {
                                        // Sets the view's frame to zero size before loading; the
                                        // next layout pass gives it its real bounds.
                                        highlightedImage.layout(
                                            0, 0, 0, 0
                                        )
                                        // Loads the raw src, with request headers from
                                        // mediaCallback for that same src. The MathML branch
                                        // instead loads the prepared URL.
                                        highlightedImage.loadImage(
                                            url = thumbnail.src,
                                            placeHolderRes = R.drawable.bg_notebook_thumbnail,
                                            centerCrop = false,
                                            requestHeaders = mediaCallback?.headersFor(thumbnail.src)
                                        )
                                        this.contentDescription =
                                            if (thumbnail.type == "Image") {
                                                thumbnail.alt.let { alt ->
                                                    if (alt.isNullOrEmpty()) {

                                                        highlightedImage.resources.getString(
                                                            R.string.ally_highlighted_image
                                                        )
                                                    } else alt
                                                }
                                            } else {
                                                thumbnail.alt.let { alt ->
                                                    if (alt.isNullOrEmpty()) {

                                                        highlightedImage.resources.getString(
                                                            R.string.ally_highlighted_video
                                                        )
                                                    } else alt
                                                }
                                            }
                                        show()
                                        highlightedMathMLImage.hide()
                                        // The play icon appears only for the exact type "Video";
                                        // the reset at the top keeps it hidden for images.
                                        if (thumbnail.type == "Video") {
                                            videoPlayIcon.visibility = VISIBLE
                                        }
                                        videoPlayIcon.contentDescription =
                                            highlightedImage.resources.getString(
                                                R.string.ally_video_play_icon
                                            )
                                        setOnClickListener {
                                            noteTextViewClickCallback?.invoke()
                                        }
                                        setOnLongClickListener {
                                            threeDotOptionCallback?.invoke()
                                            true
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Note Highlighted MathMLImage
                    if (it.type.equals("mathml", ignoreCase = true)) {
                        highlightedMathMLImage.apply {
                            noteCard.show()
                            highlightedImageLayout.apply {
                                show()
                                setBackgroundResource(backgroundForColor(note.noteColorName))
                            }
                            val highlightedMedia = it.highlightedImage
                            highlightedMedia?.let {
                                val thumbnail = it.thumbnail
                                if (thumbnail != null) {
                                    // Mirrors the image branch, so a MathML item is ignored when
                                    // an image or video is already shown.
                                    if (highlightedMathMLImage.visibility != VISIBLE && highlightedImage.visibility != VISIBLE) {
                                        highlightedMathMLImage.layout(
                                            0, 0, 0, 0
                                        )
                                        // prepareUrl can change the address. A null callback or a
                                        // null result falls back to the raw src, and headers are
                                        // still looked up for the raw src.
                                        val url =
                                            mediaCallback?.prepareUrl(thumbnail.src) ?: thumbnail.src
                                        highlightedMathMLImage.loadImage(
                                            url,
                                            placeHolderRes = R.drawable.bg_notebook_thumbnail,
                                            centerCrop = false,
                                            requestHeaders = mediaCallback?.headersFor(thumbnail.src)
                                        )
                                        this.contentDescription = thumbnail.alt.let { alt ->
                                            if (alt.isNullOrEmpty()) {

                                                highlightedMathMLImage.resources.getString(
                                                    R.string.ally_highlighted_mathmlimage
                                                )
                                            } else alt
                                        }
                                        show()
                                        highlightedImage.hide()
                                        setOnClickListener {
                                            noteTextViewClickCallback?.invoke()
                                        }
                                        setOnLongClickListener {
                                            threeDotOptionCallback?.invoke()
                                            true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Repeats the earlier assignment with the same value.
            isChecked = isSelected
        }

        // Margins are set after every part's visibility is final. The values are pixels, since
        // setMargins takes pixels.
        val highlightLP = highlightLayout.layoutParams as ViewGroup.MarginLayoutParams
        // Content Layout params
        val contentLP = contentView.layoutParams as ViewGroup.MarginLayoutParams
        // With no highlight, select icon or title above it, the body sits flush at the top.
        if (highlightLayout.visibility != VISIBLE && selectIcon.visibility != VISIBLE && titleView.visibility != VISIBLE) {
            contentLP.setMargins(0, 0, 0, 0)
        }
        // With no highlight but a visible select icon, the body moves down 45 px. In every other
        // case contentLP keeps the margins it already had, including ones from a previous bind.
        if (highlightLayout.visibility != VISIBLE && selectIcon.visibility == VISIBLE) {
            contentLP.setMargins(0, 45, 0, 0)
        }
        // The highlight gets a 24 px top margin when the select icon shows without a title, and 16
        // px otherwise.
        highlightLP.setMargins(
            0,
            if (selectIcon.visibility == VISIBLE && titleView.visibility != VISIBLE) {
                24
            } else {
                16
            },
            0,
            0
        )

        // Made visible again on every bind, with a description built from the act-on-note label
        // and the note title. Its taps go to threeDotOptionCallback, the same callback as long
        // taps elsewhere.
        optionButton.apply {
            visibility = VISIBLE
            contentDescription =
                this.resources.getString(
                    R.string.a11y_affiliate_message,
                    this.resources.getString(R.string.ally_act_on_note), note.title
                )
            setOnClickListener {
                threeDotOptionCallback?.invoke()
            }
        }
    }
}
