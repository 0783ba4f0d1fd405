/*
 * Places chapter markers as child views along a horizontal track, each at a given x offset.
 * addMarker and addTintedMarker wrap an icon, line or dot in a container that is thumbWidth wide
 * and full height and has an optional Long tag. showTooltip finds a marker by that tag and shows a
 * brief tooltip over it. updateConceptCheckMarker restyles a concept check container built by
 * these methods, and clearMarkers removes every marker and its tag.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import tooltip.Tooltip
import tooltip.TooltipAnimation

import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.VideoChapter

class VideoChapterMarkerGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private var videoChapter: VideoChapter? = null
    /**
     * Holds the most recent builder from createTooltip; showTooltip creates a new one on each
     * call.
     */
    private var tooltip: Tooltip.Builder? = null

    private fun createTooltip(arrowRatio: Float): Tooltip.Builder {
        // Both values are read through TypedValue with references resolved and passed to the
        // builder as raw floats, without density conversion.
        val textSize = TypedValue().apply {
            resources.getValue(R.dimen.aquila_tooltip_text_size, this, true)
        }
        val cornerRadius = TypedValue().apply {
            resources.getValue(R.dimen.aquila_tooltip_corner_radius, this, true)
        }
        return Tooltip.Builder(context)
            .setArrowWidth(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            .setArrowPosition(arrowRatio)
            .setArrowHeight(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            .setTextSize(textSize.float)
            .setCornerRadius(cornerRadius.float)
            .setTextColorResource(R.color.aquila_view_tool_tip_text)
            .setBackgroundColorResource(android.R.color.white)
            .setAnimation(TooltipAnimation.ELASTIC)
            .also { tooltip = it }
    }

    /**
     * xPosition becomes the container's left edge, so an icon centred in a thumbWidth container
     * sits thumbWidth/2 to the right of it; types other than 0, 2 and 3 produce no container.
     */
    fun addMarker(xPosition: Float, type: Int, tag: Long? = null, thumbWidth: Int) {
        val markerImageView = ImageView(context)
        val containerLayout = when (type) {
            // Concept check icon
            0 -> {
                RelativeLayout(context).apply {
                    layoutParams = LayoutParams(
                        thumbWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(CENTER_VERTICAL)
                    }
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                    }.let(markerImageView::setLayoutParams)
                    markerImageView.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.aquila_ic_concept_check, null)
                    setX(xPosition)
                    this.addView(markerImageView)
                }
            }
            // Vertical white line
            2 -> {
                // A vertical LinearLayout is used so gravity can centre the fixed-width white line
                // horizontally across the full height.
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LayoutParams(
                        thumbWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(CENTER_VERTICAL)
                    }
                    LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.aquila_objective_marker_size),
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.let(markerImageView::setLayoutParams)
                    markerImageView.setBackgroundColor(Color.WHITE)
                    setX(xPosition)
                    addView(markerImageView)
                }
            }
            // Objective dot
            3 -> {
                RelativeLayout(context).apply {
                    layoutParams = LayoutParams(
                        thumbWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(CENTER_VERTICAL)
                    }
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                    }.let(markerImageView::setLayoutParams)
                    markerImageView.background =
                        ResourcesCompat.getDrawable(resources, R.drawable.aquila_video_objective_dot, null)
                    setX(xPosition)
                    addView(markerImageView)
                }
            }
            else -> null
        }
        // The tag is stored boxed as a Long, which is what showTooltip searches for with
        // findViewWithTag.
        tag?.let {
            containerLayout?.tag = it
        }
        addView(containerLayout)
    }

    /**
     * Builds the same types 0 and 3 as addMarker, but with embedded drawables tinted by the colour
     * resource thumbTintColor; type 2 produces no container here.
     */
    fun addTintedMarker(xPosition: Float, type: Int, tag: Long? = null, thumbWidth: Int, thumbTintColor: Int) {
        val markerImageView = ImageView(context)
        val containerLayout = when (type) {
            // Tinted concept check icon
            0 -> {
                RelativeLayout(context).apply {
                    layoutParams = LayoutParams(
                        thumbWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(CENTER_VERTICAL)
                    }
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                    }.let(markerImageView::setLayoutParams)
                    val color = ContextCompat.getColor(context, thumbTintColor)

                    // Mutated before tinting so the colour does not reach other users of the same
                    // drawable.
                    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.nvp_ic_concept_check_embedded, null)?.mutate()
                    drawable?.setTint(color)
                    markerImageView.background = drawable

                    setX(xPosition)
                    addView(markerImageView)
                }
            }
            // Tinted objective dot, centered on the position
            3 -> {
                RelativeLayout(context).apply {
                    layoutParams = LayoutParams(
                        thumbWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(CENTER_VERTICAL)
                    }
                    LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(CENTER_IN_PARENT)
                        addRule(CENTER_VERTICAL)
                    }.let(markerImageView::setLayoutParams)
                    val color = ContextCompat.getColor(context, thumbTintColor)

                    val drawable = ResourcesCompat.getDrawable(resources, R.drawable.nvp_video_objective_dot_embedded, null)?.mutate()
                    drawable?.setTint(color)

                    markerImageView.background =  drawable
                    // Shifts left by half the drawable's intrinsic height using integer division;
                    // for example a height of 9 gives 4, so x 100 becomes 96.
                    setX(xPosition-markerImageView.background.intrinsicHeight/2)
                    addView(markerImageView)
                }
            }
            else -> null
        }
        tag?.let {
            containerLayout?.tag = it
        }
        addView(containerLayout)
    }

    /**
     * Removes every marker and its tag, so showTooltip finds nothing until markers are added
     * again.
     */
    fun clearMarkers() = removeAllViews()

    /**
     * Does nothing if no marker carries the tag; otherwise the tooltip is anchored to that
     * marker's container and dismissed after one second.
     */
    fun showTooltip(text: String, tag: Long, arrowRatio: Float) {
        var tooltipBuilder = createTooltip(arrowRatio)
        tooltipBuilder?.let { tb ->
            tb.setText(text)
            findViewWithTag<View>(tag)?.let {

                tb.build().apply {
                    show(it)
                    dismissWithDelay(1000L)
                }
            }
        }
    }

    fun setVideoChaptering(videoChapter: VideoChapter) {
        this.videoChapter = videoChapter
    }

    fun updateConceptCheckMarker(isThumbPassed:Boolean, conceptCheckView: RelativeLayout?, conceptCheckTint:Int, completedConceptCheckTint:Int) {
        // Expects a container from the type 0 branch, whose first child is the icon; anything else
        // leaves conceptCheckDrawImage null and every step below does nothing.
        val conceptCheckDrawImage = (conceptCheckView?.getChildAt(0)) as? ImageView
        val drawable = ContextCompat.getDrawable(context, R.drawable.nvp_ic_concept_check_embedded)!!
        DrawableCompat.setTint(
            drawable,
            ContextCompat.getColor(context, conceptCheckTint)
        )

        // The tinted icon is always the background; the completed state draws a second image on
        // top of it.
        conceptCheckDrawImage?.background = drawable
        if(isThumbPassed){
            conceptCheckDrawImage?.setPadding(1, 1, 1, 1)
            // With 1px padding the gray icon sits just inside the tinted background, and SRC_IN
            // paints it entirely in completedConceptCheckTint.
            conceptCheckDrawImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nvp_ic_concept_check_embedded_gray))
            conceptCheckDrawImage?.setColorFilter(ContextCompat.getColor(context, completedConceptCheckTint), PorterDuff.Mode.SRC_IN)
        } else {
            // Clearing the image leaves only the tinted background, which returns a passed marker
            // to its plain look.
            conceptCheckDrawImage?.setImageDrawable(null)
        }
    }

    companion object
}
