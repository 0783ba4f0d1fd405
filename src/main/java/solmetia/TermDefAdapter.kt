/*
 * Feeds a RecyclerView from a list of ViewItems, each tagged with a ViewType2 whose ordinal serves
 * as the view type. Subclasses turn TermDef lists into ViewItems through buildItems. submitItems
 * diffs the result against the current list with TermDefDiffCallback, swaps the contents and
 * dispatches the changes. Only Item rows get a holder: a TermDefView that shares the adapter's
 * listener, drawn over a background with a bottom divider.
 */
package solmetia

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef

open class TermDefAdapter(private val listener: TermDefView.Listener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewItems by lazy { arrayListOf<ViewItem>() }

    override fun getItemCount(): Int = getItems().count()

    override fun getItemViewType(position: Int): Int = getItems()[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A payload that is not a TermDef binds as null.
        if (holder is TermDefViewHolder) (holder.itemView as TermDefView).value = getItems()[position].payload as? TermDef
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than Item throws, so only Item entries can be shown.
        return when (viewType) {
            ViewType2.Item.ordinal -> {
                TermDefView(parent.context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    listener = this@TermDefAdapter.listener
                }.let { TermDefViewHolder(it) }
            }

            else -> throw UnsupportedOperationException("Unsupported view type!")
        }
    }

    protected fun getItems(): ArrayList<ViewItem> = viewItems

    data class ViewItem(val type: ViewType2, val payload: Any? = null)

    enum class ViewType2 {
        Header, SectionHeader, Item, EmptyState, Footer
    }

    class TermDefViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val background = DividerDrawable(itemView.context.applicationContext).apply {
            setBottomDivider(true)
        }

        init {
            itemView.background = background
        }
    }

    open fun submitItems(items: ArrayList<TermDef>?) {
        buildItems(items).also {
            // The diff has to run before clear, because the callback holds the same list object
            // that getItems returns.
            val result = DiffUtil.calculateDiff(TermDefDiffCallback(old = getItems(), new = it))
            getItems().clear()
            getItems().addAll(it)
            result.dispatchUpdatesTo(this)
        }
    }

    /**
     * The base version throws, so a subclass must override it before submitItems is called.
     */
    protected open fun buildItems(items: ArrayList<TermDef>?) : ArrayList<ViewItem> {
        throw NullPointerException()
    }

    companion object {
        private const val TAG = "TermDefAdapter"
    }
}
