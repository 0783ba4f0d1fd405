/*
 * Builds the dashboard list as one header row followed by either an empty-state row or one row per
 * term, leaving all other row types to the base adapter. Assigning stats keeps the value it
 * replaces, so the header is bound with both the old and the new mastery. shouldAnimate lets a
 * single header bind animate before it switches itself off.
 */
package app.belvivio.dashboard

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import solmetia.TermDefAdapter
import solmetia.TermDefView

class BelviVioDashboardAdapter(
    private val callback: Callback2? = null
) : TermDefAdapter(callback) {

    interface Callback2: DashboardViewHolder.ViewHolderListener, TermDefView.Listener

    var shouldAnimate: Boolean = false

    /**
     * Null only until stats is first assigned; after that it holds whatever stats held just before
     * the latest assignment.
     */
    private var previousStats: InputInfo? = null

    var stats: InputInfo = InputInfo()
        set(value) {
            previousStats = field
            field = value
        }

    companion object {}

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DashboardViewHolder) {
            // The old mastery falls back to 0 while stats has never been reassigned, so the first
            // change is shown as rising from zero.
            holder.bind(
                stats.allItemCount,
                stats.favoritesCount,
                previousStats?.mastery ?: 0F,
                stats.mastery,
                stats.viewMode,
                shouldAnimate
            )
            // Cleared after one header bind, so later rebinds, such as scrolling the header back
            // into view, do not animate again.
            shouldAnimate = false
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val ctx = parent.context
        when {
            // View types are matched against ViewType2 ordinals, the same values buildItems puts
            // into each ViewItem.
            viewType == ViewType2.Header.ordinal -> {
                val view = LayoutInflater.from(ctx)
                    .inflate(R.layout.view_belvivio_dashboard_header, parent, false)
                return DashboardViewHolder(view, callback)
            }
            viewType == ViewType2.EmptyState.ordinal -> {
                val view = LayoutInflater.from(ctx)
                    .inflate(R.layout.view_belvivio_dashboard_empty_state, parent, false)
                return EmptyStateViewHolder(view)
            }
            else -> {
                return super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun buildItems(items: ArrayList<TermDef>?): ArrayList<ViewItem> {
        val viewItems = ArrayList<ViewItem>()

        viewItems.add(ViewItem(ViewType2.Header))

        // A null list gives only the header, an empty list adds the empty-state row, and three
        // terms give four rows: the header plus three items.
        if (items?.isEmpty() == true) {
            viewItems.add(ViewItem(ViewType2.EmptyState))
        } else {
            items?.map { viewItems.add(ViewItem(ViewType2.Item, it)) }
        }

        return viewItems
    }

    private class EmptyStateViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
