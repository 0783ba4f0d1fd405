/*
 * Binds one ImageItem to a gallery row: title, caption, hero image and a caption that expands and
 * collapses with a show more/less toggle. The caption's line count and the combined content
 * description are only known after layout, so bind posts those steps to run later. The expanded
 * flag starts from the item, flips on toggle clicks and is reported with the row position taken
 * from itemView.tag. refreshExpandState turns that flag into max lines, label, description and
 * icon.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.text.Spannable
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.evlaren.aspect.AspectRatioImageView
import app.ui2.loadImage

internal class ImageGalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Mirrors item.isExpanded after bind; clicks change only this copy and report it through
     * onToggleListener.
     */
    private var expanded: Boolean = false
    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onToggleListener: ((Int, Boolean) -> Unit)? = null

    private val heroImageView: AspectRatioImageView
    private val titleView: MathMlTextView
    private val captionView: MathMlTextView
    /**
     * Read once in init, before bind can set the caption's top padding to zero, so every bind
     * works from the layout's original value.
     */
    private val captionTopPadding: Int
    private val captionContainer: LinearLayout
    private val showMoreContainer: LinearLayout
    private val showMoreView: TextView
    private val toggleButton: ImageView
    private val expandDelay = 200L

    /**
     * Number of lines shown while collapsed; refreshExpandState replaces it with Int.MAX_VALUE
     * when expanded.
     */
    private val maxLinesCollapsed: Int =
        itemView.context.resources.getInteger(R.integer.image_lightbox_description_max_lines)

    fun bind(item: ImageItem?) {
        if (item == null) return
        // A display title takes precedence over the plain title. If Content.from yields null, the
        // title is cleared and hidden so no earlier text stays.
        val content = if (item.displayTitle() != null) {
            Content.from(item.displayTitle())
        } else {
            Content.from(item.title())
        }
        content?.let {
            titleView.apply {
                visibility = View.VISIBLE
                val am =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The title takes focus only while touch exploration is on, so screen reader users
                // can step onto it.
                isFocusable = am.isTouchExplorationEnabled
                val textSpan = renderContent(it) as Spannable
                text = ParseUtil.removeUnderlines(textSpan)
            }
        } ?: run {
            titleView.text = null
            titleView.visibility = View.GONE
        }

        item.caption?.let { caption ->
            captionView.apply {
                val am =
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                isFocusable = am.isTouchExplorationEnabled
                visibility = View.VISIBLE
                val textSpan = renderContents(caption) as Spannable
                text = ParseUtil.removeUnderlines(textSpan)
                // lineCount is only valid after the new text is laid out, which is why this step
                // is posted.
                post {
                    updateShowMoreVisibility()
                }
            }
        } ?: run {
            captionView.text = null
            captionView.visibility = View.GONE
            showMoreContainer.visibility = View.GONE
        }

        // Posted so it runs after the text above is set; for example, title "Map" and caption
        // "North" give "Map.North".
        captionContainer.post {
            updateContentDescription()
        }

        // Clears any earlier image when the item has no source.
        if (item.thumbnail.src() == null) heroImageView.setImageDrawable(null)
        item.thumbnail.src()?.let { thumbnail ->
            val requestHeaders = item.requestHeaders
            val thumbnailRatio = item.thumbnailAspectRatio()
            heroImageView.setLockMode(0).setRatio(thumbnailRatio)

            heroImageView.loadImage(thumbnail, false, 0, false, true, requestHeaders, null)
            item.alt?.let { alt -> heroImageView.contentDescription = alt }
        }

        // Set expand / collapsed state.
        expanded = item.isExpanded
        // Applied now, and again in updateShowMoreVisibility once the line count is known.
        refreshExpandState()

        if (titleView.isVisible && captionView.isVisible) {
            // remove the padding from the captionView
            val captionViewTopPadding = captionTopPadding
            captionView.setPaddingRelative(
                captionView.paddingStart,
                0,
                captionView.paddingEnd,
                captionView.paddingBottom
            )

            // add a negative margin top to compensate
            (captionView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = -(captionViewTopPadding / 2)
                captionView.layoutParams = params
            }
        }
    }

    private fun onHeroClicked(ignored: View) {
        onItemClickListener?.invoke(itemView.tag as Int)
    }

    private fun onShowMoreClicked(container: LinearLayout) {
        // Flipped before the callback, so the listener receives the new state.
        expanded = expanded.not()

        // If it was just expanded, we will set the focus to that layout
        val context = container.context
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Focus moves to the caption container only when the caption is expanded with touch
        // exploration on, and only after expandDelay milliseconds.
        if (am.isTouchExplorationEnabled && expanded) {
            captionContainer.postDelayed(
                { performAccessibilityClick() },
                expandDelay /* Give some delay for the view to expand */
            )
        }
        onToggleListener?.invoke(itemView.tag as Int, expanded)
        refreshExpandState()
    }

    private fun performAccessibilityClick() {
        captionContainer.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    private fun updateContentDescription() {
        // Title and caption joined by a period, so accessibility services read them as one unit.
        val contentDesc = "${titleView.text}.${captionView.text}"
        captionContainer.contentDescription = contentDesc
    }

    private fun updateShowMoreVisibility() {
        // The toggle appears only for captions longer than three lines. Otherwise it is
        // hidden.
        if (captionView.lineCount > 3) {
            showMoreContainer.visibility = View.VISIBLE
            refreshExpandState()
        } else {
            showMoreContainer.visibility = View.GONE
        }
    }

    private fun refreshExpandState() {
        captionView.maxLines = if (expanded) Int.MAX_VALUE else maxLinesCollapsed
        showMoreView.text = itemView.context.getString(if (expanded) R.string.image_viewer_show_less else R.string.image_viewer_show_more)
        showMoreView.contentDescription = itemView.context.getString(if (expanded) R.string.a11y_image_viewer_show_less_button else R.string.a11y_image_viewer_show_more_button)
        val toggleImage = if (expanded)
            R.drawable.ic_image_viewer_collapse_black_16dp
        else
            R.drawable.ic_image_viewer_expand_black_16dp
        toggleButton.setImageDrawable(
            ContextCompat.getDrawable(itemView.context, toggleImage)
        )
    }

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnToggleListener(listener: ((Int, Boolean) -> Unit)?) {
        onToggleListener = listener
    }

    init {
        // Clicks on the hero image report the row's position through onItemClickListener.
        heroImageView = itemView.findViewById<AspectRatioImageView>(R.id.gallery_item_hero).apply {
            setOnClickListener { onHeroClicked(it) }
        }
        titleView = itemView.findViewById(R.id.gallery_item_title)
        captionView = itemView.findViewById(R.id.gallery_item_caption)
        captionTopPadding = captionView.paddingTop
        captionContainer = itemView.findViewById(R.id.caption_container)
        // The whole container toggles the caption, not only the label inside it.
        showMoreContainer = itemView.findViewById<LinearLayout>(R.id.show_more_container).apply {
            setOnClickListener { onShowMoreClicked(this) }
        }
        showMoreView = itemView.findViewById(R.id.show_more)
        toggleButton = itemView.findViewById(R.id.toggle_button)
    }
}
