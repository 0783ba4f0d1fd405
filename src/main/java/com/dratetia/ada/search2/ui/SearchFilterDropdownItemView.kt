/*
 * A row view for a search filter dropdown that inflates a layout with a checkable image and a
 * label, then fills them from a SearchFilterItem through bind(). A tap anywhere on the row is
 * passed to the checkbox. The checkbox's change callback is relayed to the external listener
 * together with the bound item. The accessibility description is rebuilt after each bind and each
 * tap.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchFilterItem
import com.dratetia.ada.search2.model.setA11yRole

class SearchFilterDropdownItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Shared by every bind call to receive resolved theme attributes, and created on first use.
     */
    private val typedValue by lazy { TypedValue() }

    private val root: ConstraintLayout
    private val checkBox: SearchCheckableImageView
    private val textView: TextView

    var value: SearchFilterItem? = null
    var listener: CheckedChangeListener? = null


    private val checkedChangeListener = object : SearchCheckableImageView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: View, checked: Boolean) {
            // Changes that happen before the first bind are dropped, so the listener only hears
            // about bound items.
            if (value != null)
                listener?.onCheckedChanged(value!!, checked)
        }
    }

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_search_filter_drop_down_item_result, this, true)
        root = findViewById(R.id.root)
        checkBox = findViewById(R.id.checkBox2)
        textView = findViewById(R.id.textView)

        checkBox.onCheckedChangeListener = checkedChangeListener

        view.setOnClickListener {
            onViewClicked(this)
        }
    }

    fun bind(value: SearchFilterItem, enabled: Boolean, checked: Boolean, context: Context? = null) {
        this.value = value
        textView.text = value.label
        if (enabled) {
            (context ?: this.context).theme.resolveAttribute(R.attr.searchFilterItemTextColor, typedValue, true)
            textView.setTextColor(typedValue.data)

            checkBox.background = ContextCompat.getDrawable(context ?: this.context, R.drawable.bg_search_filter_checkbox)
            // The item's own isSelected wins when it is true; otherwise the caller's flag decides.
            // For example, isSelected=false with checked=true shows the row checked.
            val isChecked = if (!value.isSelected) checked else value.isSelected
            checkBox.applyChecked(isChecked, false)
        } else {
            (context ?: this.context).theme.resolveAttribute(R.attr.searchFilterDisableItemTextColor, typedValue, true)
            textView.setTextColor(typedValue.data)

            checkBox.background =
                ContextCompat.getDrawable(context ?: this.context, R.drawable.ic_search_filter_checkbox_base_disable_state)
            // Disabled rows always show unchecked, whatever the item or the checked flag say.
            checkBox.applyChecked(false, false)
        }
        this.isEnabled = enabled
        // Runs after applyChecked so the description reads the newly applied checked state.
        updateContentDescription()
    }

    private fun updateContentDescription() {
        val text = if (checkBox.isChecked) {
            resources.getString(R.string.a11y_search_filter_item_selected)
        } else {
            resources.getString(R.string.a11y_search_filter_item_unselected)
        }
        // Combines the label with the selected or unselected phrase through a format string.
        contentDescription =
            resources.getString(
                R.string.a11y_search_affiliate_message,
                textView.text.toString(),
                text
            )
        setA11yRole(resources.getString(R.string.ally_search_action_checkbox))
    }

    companion object {
        /**
         * The description is rebuilt after the click so it reads the checkbox state the click left
         * behind.
         */
        private fun onViewClicked(item: SearchFilterDropdownItemView) {
            item.checkBox.performClick()
            item.updateContentDescription()
        }
    }

    /**
     * Receives the bound item and the new checked state whenever the checkbox changes while an
     * item is bound.
     */
    interface CheckedChangeListener {
        fun onCheckedChanged(item: SearchFilterItem, isChecked: Boolean)
    }

}
