/*
 * Shows a list of graph source strings in a RecyclerView. Each row loads a GraphView and shows a
 * progress bar until the graph reports that it has loaded. setData replaces the list and the
 * full-screen and media-card flags together, then redraws every row. onBindViewHolder reads those
 * flags for each row, so they apply to all rows at once. Rows are 160 dp wide only when there is
 * more than one item; otherwise each row gets back the layout params captured when its holder was
 * created.
 */
package app.choice2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.GraphView
import com.dratetia.assessment.models.MediaItem

class ChoiceGraphAdapter(private val context: Context) :
    RecyclerView.Adapter<ChoiceGraphAdapter.GraphViewHolder>() {

    /**
     * Stays null until setData is first called, and getItemCount then reports zero, so no row is
     * bound.
     */
    private var items: ArrayList<String>? = null
    private var isFullScreen: Boolean = false
    private var isMediaCard: Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<String>, fullScreen: Boolean, mediaCard: Boolean) {
        items = data
        isFullScreen = fullScreen
        isMediaCard = mediaCard
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GraphViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.label_item_choice_graph_view, parent, false)
        return GraphViewHolder(view)
    }

    override fun onBindViewHolder(holder: GraphViewHolder, position: Int) {
        val url = items?.get(position)
        holder.graphView.setMediaCard(isMediaCard)
        val mediaItem = MediaItem()
        mediaItem.source = url
        holder.graphView.loadGraph(mediaItem, isFullScreen)
        // The progress bar is shown again on every bind, because a recycled holder may still have
        // it hidden from an earlier load.
        holder.progressBar.visibility = View.VISIBLE
        // The listener is replaced on each bind, and whatever loaded value arrives, the graph is
        // shown and the progress bar hidden.
        holder.graphView.setOnGraphLoadedListener { loaded ->
            showGraphAndHideProgress(holder, loaded)
        }
        // In full screen the progress bar is pinned to the top with a top margin and the graph
        // fills its parent; otherwise only the graph height changes and its other params are kept.
        if (isFullScreen) {
            holder.graphView.isClickable = false
            holder.graphView.configureSettings()
            val layoutParams =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            layoutParams.setMargins(
                0, context.resources.getDimensionPixelSize(R.dimen.choice_full_view_progress_bar), 0, 0
            )
            holder.progressBar.layoutParams = layoutParams
            val layoutParams1 =
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams1.setMargins(0, 0, 0, 0)
            holder.graphView.layoutParams = layoutParams1
        } else {
            val layoutParams =
                holder.graphView.layoutParams
            layoutParams.height =
                context.resources.getDimension(R.dimen.choice_component_height).toInt()
            holder.graphView.layoutParams = layoutParams
        }
        // Example: with density 2.0, 160 * 2 + 0.5 = 320.5, which truncates to 320 px; the added
        // 0.5 rounds to the nearest pixel.
        if ((items?.size ?: 0) > 1) {
            val scale = context.resources.displayMetrics.density
            val width = (160 * scale + 0.5f).toInt()
            val layoutParams = RelativeLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            holder.parentLayout.layoutParams = layoutParams
        } else {
            // Undoes a fixed width left on a recycled holder by an earlier multi-item list;
            // nothing changes if the inflated view had no params.
            holder.defaultParentParams?.let { holder.parentLayout.layoutParams = it }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class GraphViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val graphView: GraphView = itemView.findViewById(R.id.choiceGraphWebView)
        val progressBar: ProgressBar = itemView.findViewById(R.id.choiceProgressBar)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parentChoiceLayout)
        /**
         * Captured at holder creation, before any bind replaces it, so it keeps the layout's own
         * params.
         */
        val defaultParentParams: ViewGroup.LayoutParams? = parentLayout.layoutParams
    }

    private fun showGraphAndHideProgress(holder: GraphViewHolder, loaded: Boolean) {
        holder.graphView.visibility = View.VISIBLE
        holder.progressBar.visibility = View.GONE
    }
}
