/*
 * Shows one expandable filter row made of a title and a right arrow. bind stores the filter item
 * and builds the title from its label, adding a count when selectedCount is above zero. It then
 * colors the title and picks the arrow drawable from the enabled flag, and refreshes the content
 * description from the title. selectedCount must be set before bind for the count to appear. Theme
 * attributes resolve through the passed theme wrapper when present, otherwise through the view's
 * own context.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem

class SearchFilterDropdownExpandItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * One TypedValue is reused across bind calls; each resolveAttribute overwrites it before its
     * data is read.
     */
    private val typedValue by lazy(TypedValueFactory)

    private val currentTheme by lazy(CurrentThemeProvider(context))

    private val root: ConstraintLayout
    private val categoryTitle: TextView
    private val rightArrow: AppCompatImageView

    var value: SearchFilterItem? = null
    var selectedCount = 0
        set

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_search_filter_drop_down_expandable_item_result, this, true)
        root = view.findViewById(R.id.root)
        categoryTitle = view.findViewById(R.id.categoryTitle)
        rightArrow = view.findViewById(R.id.imgRightArrow)

        // A click only rebuilds the content description from the current title text.
        view.setOnClickListener(::onRootClick)
    }

    private fun updateContentDescription() {
        // Reads the displayed title, so any selected count already in it becomes part of the
        // description.
        contentDescription = resources.getString(R.string.a11y_search_affiliate_message, categoryTitle.text.toString(), resources.getString(R.string.ally_search_button))
    }

    fun bind(filterItem: SearchFilterItem, isEnableThisView: Boolean, contextThemeWrapper: Context?) {
        value = filterItem

        // With selectedCount 2, the count string is formatted first and then combined with the
        // label through the same format used for the description.
        if (selectedCount > 0) {
            val count = resources.getString(R.string.search_filter_count_selected, selectedCount)

            val filterLabelWithCount = resources.getString(R.string.a11y_search_affiliate_message, filterItem.label, count)

            categoryTitle.text = filterLabelWithCount
        } else {
            categoryTitle.text = filterItem.label
        }

        // Both branches resolve a color attribute and use typedValue.data directly as the color,
        // then pick the arrow that matches the state.
        if (isEnableThisView) {
            (contextThemeWrapper ?: context).theme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)

            categoryTitle.setTextColor(typedValue.data)

            rightArrow.setImageDrawable(ContextCompat.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_right_arrow))
        } else {
            (contextThemeWrapper ?: context).theme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)

            categoryTitle.setTextColor(typedValue.data)

            rightArrow.setImageDrawable(ContextCompat.getDrawable(contextThemeWrapper ?: context, R.drawable.ic_search_right_arrow_disabled))
        }

        // Enabled state follows the same flag that chose the colors and arrow.
        isEnabled = isEnableThisView
        updateContentDescription()
    }

    private fun onRootClick(v: View) {
        updateContentDescription()
    }

    companion object
}
