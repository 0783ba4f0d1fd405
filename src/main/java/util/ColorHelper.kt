package util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView

/**
 * Colours and shapes of the study practice views: the colour scheme holds colours as strings, and a
 * rating scale of 2 or 3 keeps a subset of the four rating levels.
 */
object ColorHelper {

    fun parseColor(color: String): Int = Color.parseColor(color)

    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    /** A filled background with a border of the given width. */
    fun setBorderedBackground(view: View, strokeColor: String, fillColor: String, strokeWidthPx: Int) {
        val background = GradientDrawable()
        setDrawableColors(background, strokeColor, fillColor, strokeWidthPx)
        view.background = background
    }

    fun setDrawableColors(drawable: GradientDrawable, strokeColor: String, fillColor: String, strokeWidthPx: Int) {
        drawable.setColor(parseColor(fillColor))
        drawable.setStroke(strokeWidthPx, parseColor(strokeColor))
    }

    fun applyCardStyle(container: View, strokeColor: String, fillColor: String, strokeWidthPx: Int) =
        setBorderedBackground(container, strokeColor, fillColor, strokeWidthPx)

    fun applyBorderBackground(view: View, strokeColor: String, fillColor: String, strokeWidthPx: Int) =
        setBorderedBackground(view, strokeColor, fillColor, strokeWidthPx)

    fun applyTextStyle(view: TextView, backgroundColor: String, textColor: String) {
        view.backgroundTintList = ColorStateList.valueOf(parseColor(backgroundColor))
        view.setTextColor(parseColor(textColor))
    }

    /** Background and text colours for the enabled and the disabled state of a button. */
    fun setButtonColors(
        button: TextView,
        enabledBgColor: String,
        enabledTextColor: String,
        disabledBgColor: String,
        disabledTextColor: String
    ) {
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        button.backgroundTintList =
            ColorStateList(states, intArrayOf(parseColor(enabledBgColor), parseColor(disabledBgColor)))
        button.setTextColor(ColorStateList(states, intArrayOf(parseColor(enabledTextColor), parseColor(disabledTextColor))))
    }

    fun applyButtonStyle(
        button: TextView,
        enabledBgColor: String,
        enabledTextColor: String,
        disabledBgColor: String,
        disabledTextColor: String
    ) = setButtonColors(button, enabledBgColor, enabledTextColor, disabledBgColor, disabledTextColor)

    /**
     * The positions of the four levels (highest first) that a rating scale keeps: 3 drops "not
     * really", 2 keeps only the two ends.
     */
    private fun levelsForScale(ratingScale: Int): List<Int> = when (ratingScale) {
        2 -> listOf(0, 3)
        3 -> listOf(0, 1, 3)
        else -> listOf(0, 1, 2, 3)
    }

    /** The legend labels (four levels, highest first, then "not viewed") of a rating scale. */
    fun mergeSmallSlices(labels: ArrayList<String>, ratingScale: Int): ArrayList<String> {
        val kept = ArrayList(levelsForScale(ratingScale).filter { it < labels.size - 1 }.map { labels[it] })
        kept.add(labels.last())
        return kept
    }

    /** The slice colours (four levels, highest first, then "not viewed") of a rating scale. */
    fun colorsForRatingScale(colors: ArrayList<Int>, ratingScale: Int): ArrayList<Int> {
        if (colors.size < 5) return colors
        val kept = ArrayList(levelsForScale(ratingScale).map { colors[it] })
        kept.add(colors[4])
        return kept
    }

    /**
     * The rating buttons (four levels, lowest first) that a rating scale shows, in their order; the
     * others are hidden.
     */
    fun <L : View, I : View> arrangeForScale(
        layouts: ArrayList<L>,
        icons: ArrayList<I>,
        ratingScale: Int
    ): Pair<ArrayList<L>, ArrayList<I>> {
        val kept = levelsForScale(ratingScale).map { layouts.size - 1 - it }.sorted()
        layouts.forEachIndexed { i, layout -> layout.visibility = if (i in kept) View.VISIBLE else View.GONE }
        return Pair(ArrayList(kept.map { layouts[it] }), ArrayList(kept.map { icons[it] }))
    }
}
