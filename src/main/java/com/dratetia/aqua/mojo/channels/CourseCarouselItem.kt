/*
 * Renders one carousel card from a CourseItem, with its title, its thumbnail and either selected
 * or unselected colors. initialize stores the item, the handler and the owning adapter, then draws
 * the card and attaches its click listener. Tapping an unselected card has the adapter clear every
 * selection, marks this item, restyles it at once and tells the handler.
 */
package com.dratetia.aqua.mojo.channels

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.binding.CardImageItemBinding
import com.dratetia.aqua.R
import com.dratetia.aqua.utils.loadImage

class CourseCarouselItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var position = RecyclerView.NO_POSITION
    /**
     * Set only by initialize; drawing or clicking before that throws because the lateinit is
     * unset.
     */
    private lateinit var courseItem: CourseItem
    private var adapter: CourseCarouselItemAdapter? = null
    private var binding: CardImageItemBinding? = null
    var handler: CourseCarouselHandler? = null

    init {
        binding = CardImageItemBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    private fun initData() {
        onInitUi()

        // A null URL shows the placeholder. Without a handler, the raw URL is used unchanged and
        // the request headers are null.
        if (courseItem.thumbnailUrl == null) {
            binding?.imageView?.setImageResource(R.drawable.placeholder)
        } else {
            val thumbnailUrl = handler?.prepareUrl(courseItem.thumbnailUrl ?: "") ?: courseItem.thumbnailUrl ?: ""
            binding?.imageView?.let { imageView ->
                imageView.loadImage(
                    url = thumbnailUrl,
                    placeHolderRes = R.drawable.placeholder,
                    radius = context.resources.getDimensionPixelSize(R.dimen.mojo_default_corner_radius),
                    requestHeaders = handler?.headers(thumbnailUrl)
                )
            }
        }

        binding?.titleView?.text = courseItem.courseTitle
    }

    private fun onInitUi() {
        // Colors follow isSelected on every bind, so a recycled card restyles to match its current
        // item.
        if(courseItem.isSelected) {
            binding?.cardView?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_course_carousel_bg_selected))
            binding?.titleView?.setTextColor(ContextCompat.getColor(context, R.color.theme_course_carousel_title_selected))
        } else {
            binding?.cardView?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.theme_course_carousel_bg))
            binding?.titleView?.setTextColor(ContextCompat.getColor(context, R.color.theme_course_carousel_title))
        }

        updateAccessibilityTextInBookCover()
    }

    private fun setListeners() {
        binding?.root?.setOnClickListener {
            // Tapping the card that is already selected does nothing, so the handler hears only
            // about changes of selection.
            if (!courseItem.isSelected) {
                // Clearing comes first because resetSelection unsets every flag; setting this item
                // afterwards leaves exactly one selected, and the rebind it schedules reads this
                // same list object.
                adapter?.resetSelection()
                courseItem.isSelected = true
                onInitUi()
                handler?.onCourseTapped(courseItem)
            }
        }
    }

    private fun updateAccessibilityTextInBookCover() {
        // Customize the accessibility text
        val hasValidText = courseItem.courseTitle?.let { title ->
            title.isNotEmpty() && title.isNotBlank()
        } ?: false

        // Only a non-blank title becomes the content description. A blank title clears the
        // existing one.
        if (hasValidText) {
            binding?.titleView?.contentDescription = courseItem.courseTitle
        } else {
            binding?.titleView?.contentDescription = null
        }
    }

    fun initialize(
        courseItem: CourseItem,
        handler: CourseCarouselHandler? = null,
        position: Int,
        resetSelection: CourseCarouselItemAdapter
    ) {
        // Fields are assigned before initData because drawing reads courseItem and handler;
        // setListeners replaces any earlier click listener when the card is rebound.
        this.courseItem = courseItem
        this.position = position
        this.handler = handler
        this.adapter = resetSelection
        this.initData()
        this.setListeners()
    }
}
