/*
 * Builds card popup menu rows, one per CardMenuItem, and tracks how wide the popup must be. Each
 * getView call inflates a new row, fills in its label, color, icon, divider and new tag, then
 * measures it and raises maxWidth. As a result, maxWidth covers only the rows built so far.
 */
package app.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.libraryview.R

class CardMenuAdapter(
    private val context: Context, private val menuList: List<CardMenuItem>
) : BaseAdapter() {

    /**
     * Starts at the popup_width dimension and only grows; for example, a 260 px row against a 240
     * px start lifts it to 260.
     */
    var maxWidth = context.resources.getDimensionPixelSize(R.dimen.popup_width)
        private set

    override fun getCount(): Int {
        return menuList.size
    }

    override fun getItem(position: Int): Any {
        return menuList[position]
    }

    override fun getItemId(position: Int): Long {
        return menuList[position].id
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val menuActionView = LayoutInflater.from(context).inflate(R.layout.layout_library_view_action_item, parent, false)
        val item = menuList[position]

        val tvNewTag = menuActionView.findViewById<TextView>(R.id.tvNewTag)
        // The new tag appears only when the row label equals the ask_a_question string, so this
        // compares displayed text, not ids.
        tvNewTag.visibility = if (item.name == context.getString(R.string.ask_a_question)) View.VISIBLE else View.GONE

        menuActionView.findViewById<TextView>(R.id.card_menu_name).apply {
            this.text = item.name
            setTextColor(ContextCompat.getColor(context, item.textColor))
        }

        menuActionView.findViewById<ImageView>(R.id.card_menu_icon).setImageResource(item.icon)

        // Hides the divider under the last row only.
        menuActionView.findViewById<ImageView>(R.id.card_item_divider).visibility =
            if (position != count - 1) View.VISIBLE else View.GONE

        menuActionView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Remember the widest row so the popup can be sized to fit it.
        maxWidth = maxOf(maxWidth, menuActionView.measuredWidth)

        return menuActionView
    }
}
