/*
 * Inflates the history section header row and sends taps on its clear-all text to an optional
 * callback from the caller. When no callback is given, taps do nothing.
 */
package app.search.items

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole

class ClearHistoryViewHolder(
    v: View, private val clearHistory: (() -> Unit)?
) : RecyclerView.ViewHolder(v), View.OnClickListener {

    /**
     * The holder itself is the click listener, so every tap on this view goes through onClick.
     */
    private val clearAllView: AppCompatTextView = v.findViewById<AppCompatTextView>(R.id.clearAll).apply {
        setOnClickListener(this@ClearHistoryViewHolder)
        setA11yButtonRole()
    }

    override fun onClick(v: View) {
        clearHistory?.invoke()
    }

    companion object ClearHistoryFactory {
        fun create(parent: ViewGroup, clearHistory: (() -> Unit)?): ClearHistoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_history_section_header, parent, false)
            return ClearHistoryViewHolder(
                view, clearHistory)
        }
    }
}
