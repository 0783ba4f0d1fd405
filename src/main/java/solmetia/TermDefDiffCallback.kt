package solmetia

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.common.data.TermDef

open class TermDefDiffCallback(private val old: ArrayList<TermDefAdapter.ViewItem>, private val new: ArrayList<TermDefAdapter.ViewItem>) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        old[oldItemPosition].also { oldItem ->

            val newItem = new[newItemPosition]

            // Items of different view types never match.
            if (oldItem.type != newItem.type) return false // Different type of view

            if (oldItem.type == TermDefAdapter.ViewType2.Item) { // Compare payload

                // Item identity rests on TermDef equality.
                return (oldItem.payload == newItem.payload)
            }

            // Other types match on type alone
            return true
        }
    }

    override fun getNewListSize(): Int = new.count()

    override fun getOldListSize(): Int = old.count()

    /**
     * Non-Item rows, such as a Header, always count as the same and unchanged.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

        val oldItem = old[oldItemPosition]
        val newItem = new[newItemPosition]

        if (oldItem.type != newItem.type) return false // Different type of view

        if (oldItem.type == TermDefAdapter.ViewType2.Item) { // Compare payload
            val oldPayload = oldItem.payload as? TermDef
            val newPayload = newItem.payload as? TermDef

            // isStarred is compared on its own as well as through ==, so a star change always
            // counts as changed content.
            if ((oldPayload != newPayload) || (oldPayload?.isStarred != newPayload?.isStarred)) return false // Different payloads
        }

        // Fall back to same type iff that is the only thing we have
        return true
    }
}
