/*
 * Wraps an inflated SearchNetworkStateBinding as a view holder. Factory.create wires the caller's
 * retry listener to the whole networkStateLayout.
 */
package search.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.search.binding.SearchNetworkStateBinding

/**
 * [SearchRetryViewHolder] is a view holder for the network state item with a retry button.
 *
 */
class SearchRetryViewHolder(private val binding: SearchNetworkStateBinding) : SearchTextFormatter(binding.root) {
    /**
     * Reads binding.root on each access, which is the same view handed to the superclass.
     */
    val rootView: View
        get() = binding.root

    companion object Factory {
        fun create(parent: ViewGroup,
                   retryButtonClickListener: View.OnClickListener): SearchRetryViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: SearchNetworkStateBinding = SearchNetworkStateBinding.inflate(layoutInflater, parent, false)
            val viewHolder = SearchRetryViewHolder(binding)
            // The listener goes on the layout container, so a tap anywhere in it triggers a retry.
            binding.networkStateLayout.setOnClickListener(retryButtonClickListener)
            return viewHolder
        }
    }
}
