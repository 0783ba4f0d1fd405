/*
 * Shows each FontStyle as a button with a caption, styled for the current theme and marked
 * selected or not. onCreateViewHolder stores the parent's Context in context, and bind reads that
 * Context for typefaces, strings and colors. A tap calls select, which moves the single selected
 * flag, redraws every row and reports the option's fontName id to the listener. setTheme swaps the
 * theme number and redraws all rows.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dratetia.com.readingpreferenceview.R
import ui.util2.FontOptionListener

/**
 *  Lists the font options; selecting one notifies the listener
 *  with the font id of the chosen option.
 */
class FontOptionAdapter(
    private val fontList: List<FontStyle>,
    private val fontSelectionListener: FontOptionListener,
    private var currentTheme: Int
) : RecyclerView.Adapter<FontOptionAdapter.FontOptionViewHolder>() {

    /**
     * Set only in onCreateViewHolder, so it stays null until the first holder is created; while it
     * is null, bind skips the typeface, state strings and colors.
     */
    var context: Context?=null
        private set
    /**
     * Clears every flag before setting one, so at most one option is selected. The flags live on
     * the FontStyle objects the caller passed in, so the caller's list sees the change too. The
     * full redraw restyles both the old and the new selection, and then the listener gets the id,
     * e.g. fontName 3 for the tapped option.
     */
    private fun select(position: Int) {
        fontList.forEach { option -> option.isSelected = false }
        fontList[position].isSelected = true
        notifyDataSetChanged()
        fontSelectionListener.onAdaFontOptionSelected(fontList[position].fontName)
    }

    override fun getItemCount(): Int = fontList.size

    override fun onBindViewHolder(holder: FontOptionViewHolder, position: Int) {
        holder.bind(holder, fontList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontOptionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        context=parent.context
        return FontOptionViewHolder(layoutInflater, parent)
    }

    /**
     * Keeps the new theme number for later binds; notifyDataSetChanged makes every visible row
     * rebind, so backgrounds and colors change at once.
     */
    fun setTheme(selectedTheme: Int) {
        this.currentTheme = selectedTheme
        notifyDataSetChanged()
    }

    inner class FontOptionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.font_option_item, parent, false)) {
        private val label: Button? = itemView.findViewById(R.id.text)
        private val caption: TextView? = itemView.findViewById(R.id.caption)

        /**
         * holder is the same instance as this, so holder.label and label refer to one view.
         */
        fun bind(holder: FontOptionViewHolder, fontStyle: FontStyle, position: Int) {
            label?.text = fontStyle.text
            caption?.text = fontStyle.caption
            // The typeface is looked up from the caption text, not from fontName, so captions must
            // match the names handled in typefaceFor; an unknown caption gives a null typeface.
            context?.let { label?.typeface = getTypeface(fontStyle.caption,it) }
            label?.hint= if(fontStyle.isSelected) {
                context?.resources?.getString(R.string.selected_state)
            }
            else context?.resources?.getString(R.string.un_selected_state)
            // Theme numbers: 2 picks sepia, 3 picks black, and any other value, e.g. 0 or 7, gets
            // the default styling.
            when (currentTheme) {
                2 -> applySepiaTheme(fontStyle)
                3 -> applyBlackTheme(fontStyle)
                else -> applyDefaultTheme(fontStyle)
            }
            // Accessibility description by font id
            when(fontStyle.fontName){
                // Keyed on the numeric fontName id; ids not listed here, e.g. 1, get no
                // description from this block.
                0 ->{
                    holder.label?.contentDescription=context?.resources?.getString(R.string.accessibility_default)
                }
                5 ->{
                    holder.label?.contentDescription=context?.resources?.getString(R.string.accessibility_sans)
                }
                3 ->{
                    holder.label?.contentDescription=context?.resources?.getString(R.string.accessibility_arial)
                }
                4 ->{
                    holder.label?.contentDescription=context?.resources?.getString(R.string.accessibility_times_new_roman)
                }
                2 ->{
                    holder.label?.contentDescription=context?.resources?.getString(R.string.accessibility_verdana)
                }
            }

            // Captures the bound position; because select redraws all rows, each listener is
            // replaced on the next bind.
            label?.setOnClickListener {
                select(position)
            }
        }

        /**
         * Selected rows get the selected background, a bold caption and the selected color, while
         * unselected rows get the plain versions; colors are skipped when context is null.
         */
        private fun applySepiaTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                label?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_sepia)
                caption?.typeface = Typeface.DEFAULT_BOLD
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_sepia))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_sepia))
                }
            } else {
                label?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_sepia)
                caption?.typeface = Typeface.DEFAULT
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_sepia))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_sepia))
                }
            }
        }

        /**
         * Same pattern as the sepia styling, using the black-theme drawables and colors.
         */
        private fun applyBlackTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                label?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_black)
                caption?.typeface = Typeface.DEFAULT_BOLD
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_black))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                }
            } else {
                label?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_black)
                caption?.typeface = Typeface.DEFAULT
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_black))
                }
            }
        }

        /**
         * Used for every theme number other than 2 and 3, with the same selected and unselected
         * pattern.
         */
        private fun applyDefaultTheme(fontStyle: FontStyle) {
            if (fontStyle.isSelected) {
                label?.setBackgroundResource(R.drawable.ic_font_option_selected_bg_default)
                caption?.typeface = Typeface.DEFAULT_BOLD
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_default))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_selected_default))
                }
            } else {
                label?.setBackgroundResource(R.drawable.ic_font_option_unselected_bg_default)
                caption?.typeface = Typeface.DEFAULT
                context?.let {
                    label?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_default))
                    caption?.setTextColor(ContextCompat.getColor(it, R.color.mojo_font_option_item_unselected_default))
                }
            }
        }
    }
}
