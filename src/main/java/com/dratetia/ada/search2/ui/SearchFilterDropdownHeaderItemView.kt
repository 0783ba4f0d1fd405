/*
 * Shows a category header in the filter drop-down and marks it as an accessibility heading.
 * bindHeader sets the text and colors it from the enabled or disabled text color attribute. That
 * attribute resolves through the passed theme wrapper when present, otherwise through the view's
 * context, and the view's enabled state is set to match.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.ada.search2.R

/**
 * Drop down view item - category header
 */
class SearchFilterDropdownHeaderItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Created on first bind and reused; each attribute resolution overwrites its contents.
     */
    private val typedValue by lazy(TypedValueFactory)

    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter_drop_down_item_header, this, true).apply {
            title = findViewById(R.id.search_filter_header)
            title.isAccessibilityHeading = true
        }
    }

    fun bindHeader(categoryHeader: String, isEnableThisView: Boolean, contextThemeWrapper: Context?) {
        title.text = categoryHeader

        // Only the color changes between states; the header text is the same either way.
        if (isEnableThisView) {
            (contextThemeWrapper ?: context).theme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)

            title.setTextColor(typedValue.data)
        }
        else {
            (contextThemeWrapper ?: context).theme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)

            title.setTextColor(typedValue.data)
        }

        isEnabled = isEnableThisView
    }
}
