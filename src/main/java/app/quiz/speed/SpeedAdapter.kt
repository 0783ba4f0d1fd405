package app.quiz.speed

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R

/**
 * Lists speed labels; getSelectedSpeed is the index drawn bold with a check.
 */
class SpeedAdapter(context: Context?, private val data: List<String>, getSelectedSpeed: Int) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: SpeedClickListener? = null


    init {
        // selectedIndex lives in the companion, so all adapters share it and each new adapter
        // overwrites it; -1 marks none selected.
        selectedIndex = getSelectedSpeed
    }


    inner class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var speedText: TextView = itemView.findViewById(R.id.vq_bottom_item_speed_textView)
        var checkIcon: ImageView = itemView.findViewById(R.id.vq_bottom_correct_action_button)
    }


    // convenience method for getting data at click position
    private fun getItem(id: Int): String {
        // Throws for an index outside the list.
        return data[id]
    }

    // allows clicks events to be caught
    fun setItemClickListener(itemClickListener: SpeedClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The listener interface for receiving speed click events.
     */
    interface SpeedClickListener {
        /**
         * Called when the user selects a speed.
         */
        fun onSpeedSelected(selectedSpeed: String?, position: Int): Unit
    }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        val speedStr = data[position]
        holder.speedText.text = speedStr

        // Set the speed text bold if its index is currently selected
        if (selectedIndex == position) {
            holder.speedText.typeface = Typeface.DEFAULT_BOLD
            holder.checkIcon.visibility = View.VISIBLE
        } else {
            holder.speedText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            // INVISIBLE keeps the icon's space, so text stays aligned across rows.
            holder.checkIcon.visibility = View.INVISIBLE
        }
        holder.itemView.setOnClickListener { v ->
            selectedIndex = position
            itemClickListener?.onSpeedSelected(getItem(selectedIndex), selectedIndex)

            // Rebinds every row so the previous selection loses its bold text and check.
            notifyDataSetChanged()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        // inflates the cell layout from xml when needed
        val view = inflater.inflate(R.layout.vq_bottomsheet_speed_recyclerview_row, parent, false)
        return SpeedViewHolder(view)
    }

    companion object {
        // keeps track of which speed is selected
        var selectedIndex = -1
    }
}
