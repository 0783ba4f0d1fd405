/*
 * Shows a list of ResourceFilterModel items in a RecyclerView above a Clear all button and an
 * Apply button. The adapter reports how many items are selected, and that count switches both
 * buttons between an enabled, coloured style and a disabled, grey one. Callers load items with
 * setFilterItems and register callbacks. Apply passes the adapter's filters list to the apply
 * callback, while Clear all resets the selection and then calls the clear callback. The init block
 * wires the list, its divider, the listeners and the theme styling.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.resource.binding.LayoutFilterResourcesBinding
import app.resource.launcher.ReaderTheme
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import resource.search.ContentFilterAdapter

class ResourceFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Starts with an empty list, so nothing shows until setFilterItems supplies data.
     */
    private val adapter = ContentFilterAdapter(context, arrayListOf())
    private var onApplyListener: ((ArrayList<ResourceFilterModel>) -> Unit)? = null
    private var onClearListener: (() -> Unit)? = null
    private var binding: LayoutFilterResourcesBinding =
        LayoutFilterResourcesBinding.inflate(LayoutInflater.from(context), this, true)

    private fun showSelectedStyle() {
        // Theme mode 3 picks the _dark drawables and text colours, and any other mode picks the
        // _default ones.
        if (ReaderTheme.styler.getThemeMode() == 3) {
            binding.clearAllButton.setBackgroundResource(R.drawable.bg_clear_all_selected_state_dark)
            binding.applyButton.setBackgroundResource(R.drawable.bg_apply_resources_selected_state_dark)
            binding.clearAllButton.setTextColor(Color.parseColor("#F7F9FD"))
            binding.applyButton.setTextColor(Color.parseColor("#000000"))
        } else {
            binding.clearAllButton.setBackgroundResource(R.drawable.bg_clear_all_selected_state_default)
            binding.applyButton.setBackgroundResource(R.drawable.bg_apply_resources_selected_state_default)
            binding.clearAllButton.setTextColor(Color.parseColor("#000000"))
            binding.applyButton.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // Enabling both buttons lets their click listeners fire again after showUnselectedStyle
        // disabled them.
        binding.clearAllButton.isEnabled = true
        binding.applyButton.isEnabled = true
    }

    private fun showUnselectedStyle() {
        if (ReaderTheme.styler.getThemeMode() == 3) {
            binding.clearAllButton.setBackgroundResource(R.drawable.bg_clear_all_unselected_state_dark)
            binding.applyButton.setBackgroundResource(R.drawable.bg_apply_resource_unselected_state_dark)
        } else {
            binding.clearAllButton.setBackgroundResource(R.drawable.bg_clear_all_unselected_state_default)
            binding.applyButton.setBackgroundResource(R.drawable.bg_apply_resource_unselected_state_default)
        }
        // Both themes share the same grey text, and disabling the buttons stops Apply and Clear
        // all from reaching their callbacks.
        binding.clearAllButton.setTextColor(Color.parseColor("#9BA1AD"))
        binding.applyButton.setTextColor(Color.parseColor("#9BA1AD"))
        binding.clearAllButton.isEnabled = false
        binding.applyButton.isEnabled = false
    }


    /**
     * A getter, so every Apply click reads the adapter's list at that moment rather than a
     * snapshot taken at construction.
     */
    private val selectedItems: ArrayList<ResourceFilterModel> get() = adapter.filters as ArrayList<ResourceFilterModel>

    /**
     * A property whose getter registers all the listeners, so each read registers them again; init
     * reads it once.
     */
    private val setupListeners: Unit get() {
        adapter.setOnSelectionChangedListener { selectedCount ->
            if (selectedCount > 0) {
                showSelectedStyle()
            }  else {
                showUnselectedStyle()
            }
        }
        binding.clearAllButton.setOnClickListener {
            // The buttons turn grey at once, then the adapter drops its selection, then the owner
            // is told.
            showUnselectedStyle()
            adapter.clearSelection()
            onClearListener?.invoke()
        }

        binding.applyButton.setOnClickListener {
            onApplyListener?.invoke(selectedItems)
        }
    }

    /**
     * The first button style comes from the items' own isSelected flags, not from the adapter
     * callback. For example, three items with one selected give enabled buttons, and an empty list
     * gives disabled ones.
     */
    fun setFilterItems(dataList: List<ResourceFilterModel>) {
        binding.actionLayout.setVisibility(View.VISIBLE);
        adapter.setFilters(dataList)
        val isFilterItemSelected = dataList.filter { it.isSelected}
        if(isFilterItemSelected.isEmpty()) {
            showUnselectedStyle()
        } else {
            showSelectedStyle()
        }
    }

    fun setOnApplyListener(action: (ArrayList<ResourceFilterModel>) -> Unit) {
        this.onApplyListener = action
    }

    fun setOnClearListener(action: () -> Unit) {
        this.onClearListener = action
    }

    /**
     * This runs after the property initializers above, so binding and adapter already exist.
     */
    init { with(binding) {
      with(recyclerView) {
            // The qualifier is needed because inside with(recyclerView) a bare adapter would mean
            // the RecyclerView's own property.
            adapter = this@ResourceFilterView.adapter
            layoutManager = LinearLayoutManager(context)
          val divider: DividerItemDecoration =
              DividerItemDecoration(this.context, LinearLayoutManager.VERTICAL)
          // If the drawable is not found, the decoration keeps its default divider.
          ContextCompat.getDrawable(context, R.drawable.vertical_divider)?.also {
              divider.setDrawable(it)
          }
          addItemDecoration(divider)
      }

      setupListeners
      // Here divider resolves to the binding's view, because the local DividerItemDecoration only
      // exists inside the inner block.
      ReaderTheme.styler.styleFilterPanel(context,container,recyclerView,actionLayout,divider)
    }}


}
