/*
 * Shows one list row for network status: a progress bar while loading, or an error block with a
 * title and description that retries when tapped. The factory inflates the row and attaches the
 * retry listener to the error block. updateState picks which part is visible from the state code
 * and, when given a context, applies theme colours. bindScreenItem fills the error texts, and it
 * and updateState can be called in either order.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import search.ui.SearchViewUtils

class NetworkStateViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    private val parentBackground: FrameLayout = rootView.findViewById(R.id.parentBG)
    private val container = rootView.findViewById<View>(R.id.container)
    private val networkProgressBar = rootView.findViewById<ProgressBar>(R.id.networkStateProgress)
    private val networkStateLayout = rootView.findViewById<ConstraintLayout>(R.id.networkStateLayout)

    fun updateState(state: NetworkState?, context: Context?) {
        state?.let {
            // State 1 hides the whole row, 0 shows only the progress bar and 2 shows only the
            // error block. Any other code keeps the container visible with both children hidden.
            container.isVisible = it.state != 1
            networkProgressBar.isVisible = it.state == 0
            networkStateLayout.isVisible = it.state == 2
        } ?: run {
            // A null state hides only the container, so the child visibilities stay as the last
            // non-null state left them.
            container.isVisible = false
        }

        // Without a context no colours are touched, so the row keeps the colours from the layout
        // or from an earlier call.
        context?.let {
            parentBackground.setBackgroundColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchErrorStateBackground))

            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorText).apply {
                setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))
            }

            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorDescription).apply {
                setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchDescriptionTextColor))
            }
        }
    }

    fun bindScreenItem(searchScreenState: SearchScreenItemInfo?) {
        // A null title or description keeps the text already shown, so a recycled holder can still
        // show text from an earlier bind.
        searchScreenState?.title?.let {
            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorText).text = it
        }
        searchScreenState?.description?.let {
            rootView.findViewById<AppCompatTextView>(R.id.networkStateErrorDescription).text = it
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup, retryButtonClickListener: View.OnClickListener): NetworkStateViewHolder {
            val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_network_state, parent, false)
            return NetworkStateViewHolder(viewHolder).apply {
                // The listener goes on the whole error block, not a single button, and that block
                // is visible only while the state is 2.
                networkStateLayout.setOnClickListener(retryButtonClickListener)
            }
        }
    }
}
