/*
 * Feeds deck names to a spinner, reusing recycled rows through a holder kept in each view's tag.
 * getView fills a row's text from decks, and getDropDownView builds its rows through the base
 * adapter, which uses getView; both give the row at selectedPosition a highlight background.
 */
package app.deck

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Deck

class DeckSpinnerAdapter(private val context: Context, private var decks: List<Deck>) : BaseAdapter() {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * -1 matches no position, so no row is highlighted until a caller sets it.
     */
    var selectedPosition = -1

    override fun getItem(position: Int): Deck {
        return decks[position]
    }

    override fun getCount(): Int {
        return decks.size
    }
    @SuppressLint("ResourceAsColor")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Passing null instead of convertView forces a fresh row, so a highlight set on a reused
        // view cannot carry over.
        val view = super.getDropDownView(position, null, parent)
        if (selectedPosition == position) {
            view.setBackgroundResource(R.drawable.spinner_item_selected)
        }
        return view
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so an id changes whenever the list order changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ItemHolder

        if (convertView == null) {
            view = inflater.inflate(R.layout.deck_spinner_layout, parent, false)
            holder = ItemHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ItemHolder
        }

        holder.textView.text = decks[position].deckName

        if (position == selectedPosition) {
            holder.textView.setBackgroundResource(R.drawable.spinner_item_selected)
        }
        return view
    }

    private class ItemHolder(row: View?) {
        val textView: TextView

        init {
            textView = row?.findViewById<TextView>(R.id.spinner_deckNameTextView) as TextView
        }
    }

}
