/*
 * Tab-style font list: each row is a caption drawn in its own font, plus a tick icon shown only
 * for the selected option. onCreateViewHolder stores the parent Context, and bind uses it for the
 * typeface, state text and colors. A tap on the caption runs select, which keeps one selected
 * flag, redraws all rows and reports the fontName id to the listener. setTheme changes the theme
 * number and redraws every row.
 */
package app.font

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import ui.util2.FontOptionListener

/**
 *Font Tab Adapter of FontList
 */
class FontTabAdapter(
    private val fontList: List<FontStyle>,
    private val fontSelectionListener: FontOptionListener,
    private var currentTheme: Int
) : RecyclerView.Adapter<FontTabAdapter.FontTabViewHolder>(){
    /**
     * Null until the first onCreateViewHolder; while it is null, bind skips all styling that needs
     * a Context.
     */
    var context: Context?=null
        private set

    /**
     * Resets all flags, then flags the tapped option, so at most one is selected. The caller's
     * FontStyle objects change in place before the listener hears the id.
     */
    private fun select(position: Int) {
        fontList.forEach { option -> option.isSelected = false }
        fontList[position].isSelected = true
        notifyDataSetChanged()
        fontSelectionListener.onAdaFontOptionSelected(fontList[position].fontName)
    }

    override fun onBindViewHolder(holder: FontTabViewHolder, position: Int) {
        holder.bind(fontList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontTabViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        context=parent.context
        return FontTabViewHolder(layoutInflater, parent)
    }

    override fun getItemCount(): Int = fontList.size


    /**
     * for theme change, we use [setTheme]
     * the items are redrawn in the new theme's colors
     */
    fun setTheme(selectedTheme: Int) {
        // Only changes state; the notify call is what restyles the rows already on screen.
        this.currentTheme = selectedTheme
        notifyDataSetChanged()
    }

    /**
     * font view holder for fonts
     */
    inner class FontTabViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.font_option_item_tab, parent, false)) {
        private val selectionIcon: ImageView? = itemView.findViewById(R.id.selection)
        private val caption: TextView? = itemView.findViewById(R.id.caption)

        fun bind(fontStyle: FontStyle, position: Int) {
            // The caption's own text picks its typeface through getTypeface, so an unrecognised
            // name yields a null typeface.
            context?.let { caption?.typeface = getTypeface(fontStyle.caption,it) }
            caption?.text = fontStyle.caption
            // The state text follows isSelected and uses the button_ strings, not the strings of
            // the option adapter.
            caption?.hint=if(fontStyle.isSelected)context?.resources?.getString(R.string.button_selected_state)
            else context?.resources?.getString(R.string.button_un_selected_state)
            // 2 selects sepia, 3 selects black, and any other number selects the default styling.
            when (currentTheme) {
                2 -> applySepiaTheme(fontStyle)
                3 -> applyBlackTheme(fontStyle)
                else -> applyDefaultTheme(fontStyle)
            }

            // Only the caption is clickable; the tick icon has no listener.
            caption?.setOnClickListener {
                select(position)
            }
        }

        fun applySepiaTheme(fontStyle: FontStyle) {
            // Resource id 0 clears the background, which hides the tick on unselected rows.
            val icon = if (fontStyle.isSelected) R.drawable.ic_font_tick_sepia else 0
            selectionIcon?.setBackgroundResource(icon)
            context?.let {
                if (fontStyle.isSelected) {
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_tab_selected_sepia))
                } else {
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_tab_unselected_sepia))
                }
            }
        }

        fun applyBlackTheme(fontStyle: FontStyle) {
            // Same as the sepia styling, with the black tick and black-theme colors.
            val icon = if (fontStyle.isSelected) R.drawable.ic_font_tick_black else 0
            selectionIcon?.setBackgroundResource(icon)
            context?.let {
                if (fontStyle.isSelected) {
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_tab_selected_black))
                } else {
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_tab_unselected_black))
                }
            }
        }

        fun applyDefaultTheme(fontStyle: FontStyle) {
            // Used for every theme number other than 2 and 3; id 0 again removes the tick.
            val icon = if (fontStyle.isSelected) R.drawable.ic_font_tick else 0
            selectionIcon?.setBackgroundResource(icon)
            context?.let {
                if (fontStyle.isSelected) {
                    caption?.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.mojo_font_option_item_tab_selected_default
                        )
                    )
                } else {
                    caption?.setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.mojo_font_option_item_tab_unselected_default
                        )
                    )
                }
            }
        }
    }
}
