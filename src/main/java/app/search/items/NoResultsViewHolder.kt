/*
 * Renders the empty-results state: an illustration, a title, a subtitle and a clear-query button.
 * create inflates through EmptyStateBinding, attaches the clear-query listener, sets the image's
 * first visibility from SearchViewUtils.enabled and picks its background for the device shape and
 * orientation. applyTheme recolours the texts and button from a themed context. updateView works
 * out the image visibility and background again and fills the texts from SearchScreenItemInfo, the
 * typed input and a filter message. Each of these steps depends on values passed in by the caller.
 */
package app.search.items

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.search.binding.EmptyStateBinding

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import com.dratetia.ada.search2.model.setA11yButtonRole

import search.ui.SearchViewUtils

class NoResultsViewHolder(private val binding: EmptyStateBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(parent: ViewGroup, clearQueryClickListener: View.OnClickListener) = NoResultsViewHolder(EmptyStateBinding.inflate(LayoutInflater.from(parent.context),
                                                                                                                                    parent, false)).also {
            it.binding.clearQuery.setOnClickListener(clearQueryClickListener)
            it.binding.emptyImage.visibility = if (SearchViewUtils.enabled) View.VISIBLE else View.GONE

            with(SearchViewUtils) {
                // Tablets and portrait phones share one image; only a phone in landscape gets the
                // landscape variant. updateView repeats this choice using the configuration
                // current at bind time.
                if (it.binding.root.isTablet()) {
                    it.binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
                } else {
                    if (it.binding.root.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        it.binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
                    } else {
                        it.binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img_land)
                    }
                }
            }
            it.binding.clearQuery.setA11yButtonRole()

        }
    }

    /**
     * Nothing changes without a context; with one, both texts, the button text and the button
     * background are taken from it.
     */
    fun applyTheme(label: CharSequence, contextThemeWrapper: Context?) {
        contextThemeWrapper?.let {
            binding.emptyTextTitle.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))
            binding.emptyTextSubTitle.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchDescriptionTextColor))
            binding.clearQuery.background = SearchViewUtils.getDrawable(it, R.drawable.ic_clear_search)
            binding.clearQuery.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchButtonTextColor))
        }
    }

    fun updateView(searchScreenState: SearchScreenItemInfo?, clearSearchText: String?, inputText: String?, filterNoResultText: String?) {

        // A non-empty filter message always hides the image. Without one, the screen state's
        // illustration flag decides, and a null state or flag counts as true. For example, filter
        // "x" gives hidden, while a null filter with a null state gives visible.
        val isDefault = if (filterNoResultText.isNullOrEmpty()) searchScreenState?.isIllustrationEnabled ?: true else false
        binding.emptyImage.visibility = if (isDefault) View.VISIBLE else View.GONE

        with(SearchViewUtils) {
            if (binding.root.isTablet()) {
                binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
            } else {
                if (binding.root.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img)
                } else {
                    binding.emptyImage.setBackgroundResource(R.drawable.search_empty_desc_img_land)
                }
            }
        }

        // An illustration of -1 keeps only the background drawable set above. A null screen state
        // passes the -1 check, but the safe call after it then sets nothing.
        if (isDefault && searchScreenState?.illustration != -1) {
            searchScreenState?.illustration?.let {
                binding.emptyImage.setImageResource(it)
            }
        }
        searchScreenState?.title?.let {
            binding.emptyTextTitle.text = it
        }

        // Subtitle order: a non-blank description wins. Next, input wrapped in double quotes, such
        // as "cat" with its quotes, gives the quotes string. Next, a blank filter message gives
        // the default string. Otherwise the filter message itself is shown.
        binding.emptyTextSubTitle.text = when {
            searchScreenState?.description.isNullOrBlank().not() -> searchScreenState?.description
            else -> {
                var msg = filterNoResultText
                if (inputText != null && inputText.startsWith("\"") && inputText.endsWith("\"")) {
                    msg = binding.emptyTextSubTitle.context.getString(R.string.search_no_result_description_with_quotes)
                } else if (filterNoResultText.isNullOrBlank()) {
                    msg = binding.emptyTextSubTitle.context.getString(R.string.search_no_result_default_description)
                }
                msg
            }
        }

        // A null label leaves the button's current text.
        clearSearchText?.let {
            binding.clearQuery.text = it
        }
    }
}
