/*
 * Shows a list of answer choices in a RecyclerView and reports taps on them. setChoices drops
 * choices already marked selected and refreshes the whole list. Each item's assessmentType becomes
 * its view type, and the view type picks one of two row layouts. Binding fills in the styled text,
 * the highlight state, the zoom icon and a click handler. vocabMode is read both at bind time and
 * at click time; in vocab mode a tap toggles a single selectedPosition and reports it to
 * SelectionListener, and every tap then goes to ItemClickListener.
 */
package app.choice.adapter

import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper.applyStickerColorFilter
import app.assessment.display.QuestionContentHelper.getAssessmentsViewStyle
import app.assessment.display.QuestionContentHelper.getPrimaryTextColorRes
import assessment.ui2.DeviceDisplayState
import assessment.ui2.MediaLauncher
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.models.ChoiceItem

class ChoiceAdapter(
    private val context: Context,
    private val selectionListener: SelectionListener,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder>() {

    /**
     * Null until setChoices runs, so getItemCount returns 0 before that.
     */
    private var choices: List<ChoiceItem>? = null
    private var vocabMode: Boolean = false
    /**
     * An index into the filtered list, or -1 when no row is selected; at most one row is selected
     * at a time.
     */
    private var selectedPosition = -1

    init {
        // The themed wrapper is built but not kept
        ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    fun setVocabMode(isVocab: Boolean) {
        vocabMode = isVocab
    }

    /**
     * Only stores the index; the caller has to refresh the affected rows.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getItemCount(): Int = choices?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's assessment type
        var viewType = -1
        if (choices != null) {
            // The `!!` makes an item with a null assessmentType throw while the view type is being
            // read.
            viewType = choices!![position].assessmentType!!
        }

        return viewType
    }


    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        val item = choices?.get(position)

        item?.apply {
            val spannedText = choiceSpannedText
            applyStickerColorFilter(
                spannedText,
                context,
                getPrimaryTextColorRes()
            )
            holder.valueView.text = spannedText
            // Lets link spans in the choice text respond to taps.
            holder.valueView.movementMethod = LinkMovementMethod.getInstance()
        }
        // Keeps the previous description when the text is empty; otherwise it reads the text
        // followed by the text_button string.
        if (!TextUtils.isEmpty(holder.valueView.text)) {
            holder.valueView.contentDescription =
                holder.valueView.text.toString() + context.getString(R.string.text_button)
        }


        // A null item counts as not highlighted.
        holder.itemView.isSelected = item?.isHighlighted ?: false

        if (this@ChoiceAdapter.vocabMode) {
            holder.valueView.gravity = Gravity.CENTER
            holder.valueView.textSize = 17f
        } else {
            val imageDefintion = item?.magnifyImage
            imageDefintion?.apply {
                // The icon shows only when MediaType is "Video" or "Image", ignoring case, so
                // "image" shows it and "Audio" hides it; an item without magnifyImage also hides
                // it.
                holder.zoomIcon.visibility = if ("Video".equals(
                        MediaType,
                        true
                    ) || "Image".equals(MediaType, true)
                ) View.VISIBLE else View.GONE
            } ?: run {
                holder.zoomIcon.visibility = View.GONE
            }
            holder.zoomIcon.setOnClickListener { MediaLauncher.openChoiceMedia(context, item) }

        }
        // The tag records the adapter position at the time of binding.
        holder.cardView.tag = position

        holder.valueView.setOnClickListener { view ->
            if (this@ChoiceAdapter.vocabMode) {
                // Asks the row that was selected before to rebind before the selection moves.
                notifyItemChanged(selectedPosition)
                val isSelected: Boolean
                // Tapping a different row selects it and tapping the selected row again clears it:
                // with 2 selected, a tap on 5 gives 5 and true, and a second tap on 5 gives -1 and
                // false.
                if (selectedPosition != holder.layoutPosition) {
                    selectedPosition = holder.layoutPosition
                    isSelected = true
                    holder.cardView.isSelected = true
                    holder.cardView.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.tablet_matching_choice_text_box_bg
                        )

                } else {
                    isSelected = false
                    selectedPosition = -1
                    holder.cardView.isSelected = false
                    // When deselecting, phones get the standard background and tablets the tablet
                    // one.
                    if (context.resources.getBoolean(R.bool.isTabletType)) {
                        holder.cardView.background =
                            ContextCompat.getDrawable(
                                context, R.drawable.tablet_matching_choice_text_box_bg
                            )
                    } else {
                        holder.cardView.background =
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.matching_choice_text_box_bg
                            )
                    }
                }
                // The new selection state is reported before the general click callback runs.
                selectionListener.onSelectionChanged(isSelected)
            }
            // Every tap, in vocab mode or not, arrives here with the position captured at bind
            // time.
            itemClickListener.onItemClick(view, position)
        }

        // Runs on every bind, so tablets and multi-window mode always get the tablet background,
        // replacing any background a tap set earlier; outside vocab mode the card also takes a
        // fixed size from the dimension resources.
        if (context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode) {
            holder.cardView.background =
                ContextCompat.getDrawable(context, R.drawable.tablet_matching_choice_text_box_bg)
            if (!this@ChoiceAdapter.vocabMode) {
                val layoutParams: ViewGroup.LayoutParams = holder.cardView.layoutParams
                layoutParams.height =
                    context.resources.getDimension(R.dimen.matching_sorting_choices_item_height)
                        .toInt()
                layoutParams.width =
                    context.resources.getDimension(R.dimen.matching_sorting_choices_item_width)
                        .toInt()
                // Assigning the params back is what makes the new size take effect.
                holder.cardView.layoutParams = layoutParams
            }
        }

    }

    interface SelectionListener {
        fun onSelectionChanged(isSelected: Boolean)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * View type 28 gets the vocab layout; every other value, including -1, gets the matching
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        // Inflate the layout based on the view type
        val view =
            if (viewType == 28)
                LayoutInflater.from(context).inflate(R.layout.vocab_choice_item_layout, parent, false)
            else
                LayoutInflater.from(context).inflate(R.layout.matching_choice_item_layout, parent, false)
        return ChoiceViewHolder(view)
    }

    fun setChoices(choiceList: List<ChoiceItem>) {
        // Items whose isSelected is true are left out, so positions count only the remaining items
        // and a stored selectedPosition now refers to this new list.
        val filteredChoices = choiceList.filter { !it.isSelected }
        this.choices = filteredChoices
        notifyDataSetChanged()
    }

    /**
     * Both row layouts must contain choiceValue, choiceCardView and zoomIcon, because these
     * non-null fields are filled by id lookups.
     */
    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val valueView: TextView = itemView.findViewById(R.id.choiceValue)
        val cardView: RelativeLayout = itemView.findViewById(R.id.choiceCardView)
        val zoomIcon: ImageView = itemView.findViewById(R.id.zoomIcon)
    }
}
