/*
 * Shows a vertical list of sections, each with a selection marker, a title and a start time, and
 * reports taps through SectionSelectListener. A tap clears every section's selected flag, marks
 * the tapped one and rebinds all rows, so exactly one row shows as selected afterwards.
 * setSections shares the caller's list, and the caller must notify the adapter after calling it.
 */
package sections

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpSectionListItemBinding
import app.log.FontFamilyResolver
import app.log.MediaHelper
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.media.R

class SectionsAdapter(private var context: Context, private var listener: SectionSelectListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var sections : ArrayList<Section> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = NvpSectionListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return SectionViewHolder(itemBinding)
    }

    /**
     * Using the position as the view type gives each row its own type, so a holder is only reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Ids equal positions, and the popup view turns on stable ids, so these ids belong to row
     * slots rather than to particular sections.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        applyItemMargins(itemView, position)

        itemView.setOnClickListener { onSectionClicked(position, it) }

        val sectionHolder = holder as SectionViewHolder
        val section = sections[position]
        sectionHolder.bind(context, section)
    }

    private fun onSectionClicked(position: Int, view: View) {
        // Clearing first and flagging afterwards works because notifyDataSetChanged only schedules
        // the rebind, and the rebind then sees the new flag.
        clearSelection()

        val section = sections[position]
        section.isSelected = true
        listener.onSectionSelected(sections[position])
    }

    private fun applyItemMargins(view: View, position: Int) {
        val layoutParams = view.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = 0
            rightMargin = 0

            // Margins are raw pixels: 20 above the first row and below the last, 5 elsewhere. A
            // single-row list takes this first branch and gets 20 above and 5 below.
            if (position == 0) {
                topMargin = 20
                bottomMargin = 5
            } else if (position == sections.size - 1) {
                topMargin = 5
                bottomMargin = 20
            } else {
                topMargin = 5
                bottomMargin = 5
            }
        }
        view.layoutParams = layoutParams
    }

    fun setSections(sections: ArrayList<Section>) {
        // Keeps a reference to the caller's list without notifying. SectionsPopupView calls
        // notifyDataSetChanged right after this.
        this.sections = sections
    }

    private fun clearSelection() {
        for(section in sections) {
            section.isSelected = false
        }
        notifyDataSetChanged()
    }

    interface SectionSelectListener {
        fun onSectionSelected(section: Section)
    }

    class SectionViewHolder(binding: NvpSectionListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        private var container : RelativeLayout = binding.root
        private var selectedImage : ImageView = binding.sectionSelectedImage
        private var titleText = binding.sectionTitleText
        private var timeText : TextView = binding.sectionTimeText

        fun bind(context:Context, section: Section) {
            container.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))

            if(section.isSelected) {
                selectedImage.visibility = View.VISIBLE
            } else {
                selectedImage.visibility = View.INVISIBLE
            }

            titleText.text = section.name
            titleText.typeface = if (section.isSelected) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
            titleText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
            // This call sets the title's final typeface: open_sans, falling back to sans-serif,
            // and bold when the section is selected.
            titleText.setTypeface(FontFamilyResolver.resolve(context, R.font.open_sans, Typeface.SANS_SERIF), if (section.isSelected) Typeface.BOLD else Typeface.NORMAL)

            val context = timeText.context
            // Requires timeStamps to be non-null and non-empty. The first entry is parsed to
            // milliseconds and formatted as the row's time.
            timeText.text = MediaHelper.formatDuration(context, MediaHelper.parseTimeToMillis(section.timeStamps?.get(0)!!), "")
        }
    }
}
