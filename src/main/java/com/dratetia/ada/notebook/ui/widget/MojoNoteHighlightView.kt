/*
 * Shows a list of Content items as highlighted note entries inside a vertical RecyclerView that
 * the inflated layout provides. A ListAdapter gives each item one of three holder kinds: plain
 * HTML text, a paragraph built by highlight from its contentList, or a media block (image, video
 * or MathML) with its title, label, caption and credit. All holders take their background from a
 * colour name that maps to a drawable, and "Nocolor" clears it. Callers set the media resolver and
 * action on this view, which stores them on the adapter for use at bind time, and then call
 * bindContent to set the colours and submit the list.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.notebook.databinding.MojoNoteHighlightBinding
import app.ui.hide
import app.ui.loadImage
import app.ui.setHtmlText
import app.ui.show
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Content
import notebook.divider.MediaUrlResolver

/**
 * Wraps the adapter so callers only pass content, colours and callbacks, and never touch the
 * RecyclerView.
 */
class MojoNoteHighlightView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: MojoNoteHighlightBinding
    private val recyclerView: RecyclerView
    /**
     * This is declared above init because property initializers and init blocks run in source
     * order, and init already reads the adapter through the getter below.
     */
    private val adapterLazy = lazy { NotebookHighlightAdapter() }
    private val highlightLayout: LinearLayout

    init {
        // Attaching to this lets the findViewById calls that follow find the inflated children.
        binding = MojoNoteHighlightBinding.inflate(LayoutInflater.from(context), this, true)
        recyclerView = findViewById(R.id.highlightContents)
        recyclerView.run {
            isFocusable = false
            // setHasFixedSize tells the RecyclerView that adapter changes do not change its own
            // size, so it can skip a relayout on each update.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = notebookHighlightAdapter
        }
        highlightLayout = findViewById(R.id.highlightLayout)
    }

    private val notebookHighlightAdapter: NotebookHighlightAdapter
        get() = adapterLazy.value

    fun setActionCallback(action: () -> Unit) {
        notebookHighlightAdapter.setAction(action)
    }

    /**
     * notifyDataSetChanged rebinds the rows already shown so they pick up the new colour.
     * DiffCallback ignores colour, so submitting an equal list alone would leave old backgrounds
     * in place.
     */
    fun bindContent(content: List<Content>, selectedColor: String, noteColor: Int, noteStripColor: Int) {
        highlightLayout.isFocusable = false
        notebookHighlightAdapter.highlightNoteColor = noteColor
        notebookHighlightAdapter.highlightNoteColorName = selectedColor
        notebookHighlightAdapter.notifyDataSetChanged()
        notebookHighlightAdapter.submitList(content)
    }

    /**
     * Reads and writes go straight to the adapter. A resolver set after rows are bound only
     * affects rows bound later.
     */
    var mediaCallback: MediaUrlResolver?
        get() = notebookHighlightAdapter.mediaCallback
        set(mediaUrlResolver) {
            notebookHighlightAdapter.mediaCallback = mediaUrlResolver
        }

    /**
     * The diff callback is the shared instance from the companion object.
     */
    class NotebookHighlightAdapter() : ListAdapter<Content, RecyclerView.ViewHolder>(diffCallback) {
        var mediaCallback: MediaUrlResolver? = null
        var highlightNoteColor: Int? = null
        /**
         * "Nocolor" is the value that means no background. Any other name goes through
         * getColorResource, and a name it does not know gives 0.
         */
        var highlightNoteColorName: String = "Nocolor"
        private var action: (() -> Unit)? = null

        fun setAction(action: (() -> Unit)?){
            this.action = action
        }

        // 1 = image, 2 = video, 3 = MathML, 4 = paragraph, 0 = plain text
        override fun getItemViewType(position: Int): Int {
            // The image type is checked before the item type. For example, an item whose type is
            // "paragraph" but whose highlightedImage type is "IMAGE" gives 1. A null
            // highlightedImage makes every ignoreCase comparison false, so a plain item falls
            // through to 4 or 0.
            var type = 0
            if (getItem(position).highlightedImage?.type.equals("Image", ignoreCase = true)) type = 1
            else if (getItem(position).highlightedImage?.type.equals("Video", ignoreCase = true)) type = 2
            else if (getItem(position).highlightedImage?.type.equals("mathml", ignoreCase = true)) type = 3
            else if (getItem(position).type.equals("paragraph", ignoreCase = true)) type = 4
            return type
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TextViewHolder) {
                val view = holder.textView
                val text = getItem(position).text
                // A null or empty text clears whatever text the recycled view last held.
                if (null != text && text.isNotEmpty()) view.setHtmlText(text) else view.text = ""
                // The else branch sets 0 so that a recycled view does not keep the drawable from
                // its last item.
                if (highlightNoteColorName != "Nocolor")
                    view.setBackgroundResource(getColorResource(highlightNoteColorName))
                else
                    view.setBackgroundResource(0)
            } else if (holder is ParagraphViewHolder) {
                val view = holder.textView
                // The CharSequence built by highlight is assigned even when it is null, and a
                // TextView shows a null text as empty.
                val html: CharSequence? = view.highlight(getItem(position).contentList, mediaCallback)
                view.text = html
                if (highlightNoteColorName != "Nocolor")
                    view.setBackgroundResource(getColorResource(highlightNoteColorName))
                else
                    view.setBackgroundResource(0)
            } else if (holder is MediaViewHolder) {
                // The media holder gets all adapter state at bind time, so changes made before a
                // rebind reach it.
                holder.bind(getItem(position), highlightNoteColor, highlightNoteColorName, mediaCallback, action)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                // Image, video and MathML share one holder, which branches on the image type
                // inside bind.
                1, 2, 3 -> MediaViewHolder.create(parent)
                4 -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent, false)
                    // Types 4 and 0 inflate the same layout, but separate holder classes keep
                    // their recycled views apart. The layout root must be a HighlightTextView, or
                    // the cast throws.
                    ParagraphViewHolder(view as HighlightTextView)
                }
                else -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_text, parent, false)
                    TextViewHolder(view as HighlightTextView)
                }
            }
        }

        /**
         * Matching is case-sensitive, so "yellow" returns 0, and setBackgroundResource(0) removes
         * the background. Each lookup also writes the name to the log.
         */
        fun getColorResource(noteColor: String): Int {
            Log.e("noteColor", noteColor.toString())
            when (noteColor) {
                "Yellow" -> return R.drawable.ic_note_card_highlight_yellow
                "Blue" -> return R.drawable.ic_note_card_highlight_blue
                "Pink" -> return R.drawable.ic_note_card_highlight_pink
                "Green" -> return R.drawable.ic_note_card_highlight_green
                else -> {}
            }
            return 0
        }
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: HighlightTextView = itemView.findViewById(R.id.note)
    }

    class ParagraphViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: HighlightTextView = itemView.findViewById(R.id.note)
    }

    /**
     * The layout root must be a LinearLayout, or the cast in create throws.
     */
    class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object ViewHolderFactory {
            fun create(parent: ViewGroup): MediaViewHolder {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_note_highlight_image, parent, false)
                return MediaViewHolder(view as LinearLayout)
            }
        }

        private val titleView: HighlightTextView = view.findViewById(R.id.imageTitle)
        private val labelView: HighlightTextView = view.findViewById(R.id.imageLabel)
        private val captionView: HighlightTextView = view.findViewById(R.id.imageCaption)
        private val creditView: HighlightTextView = view.findViewById(R.id.imageCredit)
        private val containerLayout: RelativeLayout = view.findViewById(R.id.imageContainer)
        private val imageView: MojoNoteHighlightImageview = view.findViewById(R.id.highlightImage)
        private val mathMlImageView: HighlightMathMLImageView = view.findViewById(R.id.highlightedMathMLImage)
        private val videoPlayIcon: ImageView = view.findViewById(R.id.video_play)

        /**
         * These hold the values from the latest bind so that the touch listeners set once in init
         * report the current media.
         */
        private var mediaCallback: MediaUrlResolver? = null
        private var mediaSrc: String? = null
        private var action: (()-> Unit)? = null
        /**
         * mediaType and mediaSrc change only when a thumbnail with a non-null src is bound.
         * Otherwise a recycled holder keeps the values from an earlier item.
         */
        private var mediaType: String = "Undefined"

        private fun getColorResource(noteColor: String?): Int {
            when (noteColor) {
                "Yellow" -> return R.drawable.ic_note_card_highlight_yellow
                "Blue" -> return R.drawable.ic_note_card_highlight_blue
                "Pink" -> return R.drawable.ic_note_card_highlight_pink
                "Green" -> return R.drawable.ic_note_card_highlight_green
                else -> {}
            }
            return 0
        }

        fun bind(content: Content, highlightNoteColor: Int?, highlightNoteColorName: String, mediaCallback: MediaUrlResolver?, action: (() -> Unit)?) {
            this.mediaCallback = mediaCallback
            this.action = action

            val image = content.highlightedImage

            // With a null highlightedImage, this whole block is skipped and only the text
            // backgrounds further down are updated.
            image?.let {
                val words = image.displayTitle

                // Each entry rewrites titleView, so the last entry decides whether it is visible.
                // For example, [paragraph, "list"] leaves the title hidden. On this path the
                // visibility of the label, caption and credit views is not changed.
                if (words != null && words.isNotEmpty()) {
                    for (textContent in words) {
                        if (textContent.type == "paragraph") {
                            titleView.highlight(textContent.contentList, mediaCallback)
                            titleView.isVisible = true
                        } else if (textContent.type == "mathml") {
                            titleView.highlightContent(textContent, mediaCallback)
                            titleView.isVisible = true
                        } else {
                            titleView.isVisible = false
                        }
                    }
                } else {
                    // Without displayTitle, each of the four fields is shown only when it is
                    // non-empty, and is hidden otherwise.
                    if (it.label != null && it.label.isNotEmpty()) {
                        labelView.isVisible = true
                        labelView.text = it.label
                    } else {
                        labelView.isVisible = false
                    }

                    if (it.title != null && it.title.isNotEmpty()) {
                        titleView.isVisible = true
                        titleView.text = it.title
                    } else {
                        titleView.isVisible = false
                    }

                    if (it.caption != null && it.caption.isNotEmpty()) {
                        captionView.isVisible = true
                        captionView.text = it.caption
                    } else {
                        captionView.isVisible = false
                    }

                    if (it.credit != null && it.credit.isNotEmpty()) {
                        creditView.isVisible = true
                        creditView.text = it.credit
                    } else {
                        creditView.isVisible = false
                    }
                }

                if (highlightNoteColorName != "Nocolor") {
                    containerLayout.setBackgroundResource(getColorResource(highlightNoteColorName))
                } else {
                    containerLayout.setBackgroundResource(0)
                }

                val isMathml = it.type.equals("mathml", ignoreCase = true)
                val targetView: ImageView = if(isMathml) mathMlImageView else imageView

                targetView.let { image ->
                    it.thumbnail?.let { thumbnail ->
                        val src = thumbnail.src
                        if (src != null) {
                            // The resolver may rewrite the URL, and without a resolver the raw src
                            // is used. Request headers are looked up with the original src, not
                            // the rewritten one.
                            val resolved = mediaCallback?.prepareUrl(src) ?: src
                            image.loadImage(resolved, R.drawable.bg_notebook_thumbnail, centerCrop = false, requestHeaders = mediaCallback?.headersFor(src))
                            if (it.type.equals("Video", ignoreCase = true)) {
                                // For videos, the thumbnail alt text is used when present,
                                // otherwise a generic video description. The play icon also gets
                                // its own description and is shown.
                                val description = if (thumbnail.alt.isNullOrEmpty()) image.resources.getString(R.string.ally_highlighted_video)
                                else thumbnail.alt
                                image.contentDescription = description
                                videoPlayIcon.contentDescription = image.resources.getString(R.string.ally_video_play_icon)
                                videoPlayIcon.isVisible = true
                            } else {
                                // For images and MathML, the alt text is used when present,
                                // otherwise a description that depends on the kind.
                                val defaultDescription = if (isMathml) image.resources.getString(R.string.ally_highlighted_mathmlimage)
                                    else image.resources.getString(R.string.ally_highlighted_image)
                                image.contentDescription = if (thumbnail.alt.isNullOrEmpty()) defaultDescription else thumbnail.alt
                                videoPlayIcon.isVisible = false
                            }
                            // The target view is shown only when a src exists. With no thumbnail
                            // or no src, its visibility stays as it was.
                            image.show()
                            mediaType= it.type
                            mediaSrc = it.src
                        }
                    }
                }

                if (isMathml) imageView.hide() else mathMlImageView.hide()
            }

            // These run on every bind, including items without an image, so recycled text views
            // never keep an old colour.
            if (highlightNoteColorName != "Nocolor") {
                titleView.setBackgroundResource(getColorResource(highlightNoteColorName))
                labelView.setBackgroundResource(getColorResource(highlightNoteColorName))
                captionView.setBackgroundResource(getColorResource(highlightNoteColorName))
                creditView.setBackgroundResource(getColorResource(highlightNoteColorName))
            } else {
                titleView.setBackgroundResource(0)
                labelView.setBackgroundResource(0)
                captionView.setBackgroundResource(0)
                creditView.setBackgroundResource(0)
            }
        }

        /**
         * The listeners are set once per holder and read the mutable fields above, so a rebind
         * does not need new listeners.
         */
        init {
            // A release inside the view reports the media, then forwards the click
            mathMlImageView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Coordinates are relative to the view. A release at x = -5, or beyond the
                    // width, counts as a slide off the view and neither tracks nor clicks.
                    if (event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height) {
                        mediaCallback?.trackMedia(mediaType, mediaSrc)
                        mathMlImageView.performClick()
                    }
                }
                // Returning true consumes every touch event, so the view's click handling runs
                // only through the performClick call above.
                true
            }
            imageView.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (event.x >= 0 && event.y >= 0 && event.x <= v.width && event.y <= v.height) {
                        mediaCallback?.trackMedia(mediaType, mediaSrc)
                        imageView.performClick()
                    }
                }
                true
            }
        }
    }

    /**
     * Two items count as the same item when their types match, so any two paragraphs match each
     * other, and the contents check decides whether to rebind.
     */
    class DiffCallback : DiffUtil.ItemCallback<Content>() {
        override fun areItemsTheSame(oldItem: Content, newItem: Content): Boolean {
            return oldItem.type == newItem.type
        }

        /**
         * An item whose type, highlightedImage, text and contentList equal the old ones keeps its
         * bound view.
         */
        override fun areContentsTheSame(oldItem: Content, newItem: Content): Boolean {
            // Colour is not compared here, which is why bindContent forces a full refresh.
            return oldItem.type == newItem.type && oldItem.highlightedImage == newItem.highlightedImage &&
                oldItem.text == newItem.text && oldItem.contentList == newItem.contentList
        }
    }

    companion object {
        /**
         * A single stateless instance serves every adapter.
         */
        private val diffCallback: DiffCallback = DiffCallback()
    }
}
