/*
 * Builds the row shown when a search returns no results. The factory inflates the layout and sends
 * taps on the clear-query button to the caller's listener. It shows or hides the illustration from
 * SearchViewUtils.enabled and picks its drawable from device type and orientation. It then wraps
 * the binding in a holder whose view property returns the inflated root.
 */
package search.items

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.search.binding.SearchEmptyItemBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole
import search.ui.SearchViewUtils

class EmptyStateViewHolder(
    private val binding: SearchEmptyItemBinding
) : SearchTextFormatter(binding.root) {
    companion object Factory {
        private fun onClearClicked(
            clearQueryClickListener: View.OnClickListener,
            binding: SearchEmptyItemBinding,
            view: View
        ) {
            // The listener receives the binding root, not the tapped button, as its view argument.
            clearQueryClickListener.onClick(binding.root)
        }

        fun create(parent: ViewGroup, clearQueryClickListener: View.OnClickListener): EmptyStateViewHolder {
            // Inflated with attachToParent false, so the parent is left to add the returned root
            // itself.
            val binding = SearchEmptyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.clearQueryButton.setOnClickListener {
                onClearClicked(clearQueryClickListener, binding, it)
            }
            val image = binding.emptyImage
            if (!SearchViewUtils.enabled) image.visibility = View.GONE else image.visibility = View.VISIBLE
            // Only a non-tablet in landscape gets the landscape image; tablets and portrait phones
            // use the portrait drawable.
            if (!with(SearchViewUtils) { binding.root.isTablet() }) {
                if (binding.root.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
                } else {
                    binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img_land)
                }
            } else {
                binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
            }
            binding.clearQueryButton.setA11yButtonRole()
            return EmptyStateViewHolder(binding)
        }
    }

    val view: View
        get() = binding.root
}
