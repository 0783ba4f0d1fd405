/*
 * Shows the loading and error row of the search results. It switches between a progress bar and a
 * retry layout based on NetworkState.state and colours the row from theme attributes. create
 * inflates the layout and makes the whole error layout the retry click target. updateErrorState
 * sets visibility, the limit message and colours, and updateTitles can then replace the title and
 * description with values from SearchScreenItemInfo. When both run, whichever sets the description
 * last wins.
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
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchScreenItemInfo

import search.ui.SearchViewUtils

class ErrorStateViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    private val rootView: View = v
    private val parentBackground = v.findViewById<FrameLayout>(R.id.parentBG)
    private val container = v.findViewById<View>(R.id.container)
    private val errorProgressBar = v.findViewById<ProgressBar>(R.id.errorStateProgress)
    private val errorStateLayout = v.findViewById<ConstraintLayout>(R.id.errorStateLayout)
    private val errorStateDescription = v.findViewById<AppCompatTextView>(R.id.errorStateDescription)

    companion object {
        fun create(parent: ViewGroup, retryButtonClickListener: View.OnClickListener) = ErrorStateViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_search_item_error_state, parent, false)
                                                                                                             ).also {
            it.errorStateLayout.setOnClickListener(retryButtonClickListener)
        }
    }

    fun updateErrorState(state: NetworkState?, errorMessage: String, contextThemeWrapper: Context?) {
        if (state != null) {
            // State codes as read here: 0 shows the container with the progress bar, 2 shows it
            // with the retry layout, and 1 hides the container. Any other value, for example 3,
            // shows the container with both children hidden.
            container.visibility = if (state!!.state != 1) View.VISIBLE else View.GONE
            errorProgressBar.visibility = if (state!!.state == 0) View.VISIBLE else View.GONE
            errorStateLayout.visibility = if (state!!.state == 2) View.VISIBLE else View.GONE
            // The message text itself is never shown. Any non-empty message only swaps the
            // description for the fixed limit string resource.
            if (errorMessage.isNotEmpty()) {
                errorStateDescription.text = rootView.resources.getString(R.string.search_error_limit_desc)
            }
        } else {
            // Only the container is hidden; the children keep whatever visibility an earlier call
            // gave them.
            container.visibility = View.GONE
        }

        // Colours change only when a themed context is given; otherwise a recycled holder keeps
        // the colours from its last bind.
        contextThemeWrapper?.let {
            (SearchViewUtils).let {
                parentBackground.setBackgroundColor(it.resolveThemeColor(contextThemeWrapper,
                                                                         R.attr.searchErrorStateBackground))
                rootView.findViewById<AppCompatTextView>(R.id.errorStateTitle).setTextColor(
                        it.resolveThemeColor(contextThemeWrapper,
                                             R.attr.searchPrimaryText)
                                                                                           )
                rootView.findViewById<AppCompatTextView>(R.id.errorStateDescription).setTextColor(
                        it.resolveThemeColor(
                                contextThemeWrapper,
                                R.attr.searchDescriptionTextColor
                                            )
                                                                                                 )
            }
        }
    }

    fun updateTitles(searchScreenState: SearchScreenItemInfo?) {
        // A null screen state, title or description leaves the current text as it is. The limit
        // string set by updateErrorState therefore survives unless a description is supplied.
        searchScreenState?.title?.let {
            rootView.findViewById<AppCompatTextView>(R.id.errorStateTitle).text = it
        }

        searchScreenState?.let {
            it.description?.let { desc ->
                errorStateDescription.text = desc
            }
        }
    }
}
