/*
 * Shows the choices in one sorting bin of a matching question in a RecyclerView and lets the
 * learner drag them out, or tap wrong ones after answering. setSortingData must run before the
 * list is drawn, because it fills the lateinit list, bin and data that getItemCount and
 * onBindViewHolder read. The feedback switch and the answer state decide which choices appear.
 * Binding then applies correct or wrong styling and accessibility text. A long press starts a drag
 * that carries the bin id and the choice's index, and taps on answered items are reported through
 * a BinDropListener.
 */
package assessment.matching.ui

import android.content.ClipData
import android.content.Context
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.assessment.display.QuestionContentHelper
import app.choice.BinDropListener
import assessment.ui2.MediaLauncher
import assessment.ui2.ThemeState
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData

/**
 * Adapter for the answers placed in a sorting bin. The RecyclerView is used to hold the drag and
 * drop content.
 */
class MatchingSortingAdapter(private val context: Context) : RecyclerView.Adapter<MatchingSortingAdapter.AnswerViewHolder>() {
    /**
     * Rebuilt on every setSortingData call; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var answerList: ArrayList<ChoiceItem>
    private var itemClickListener: BinDropListener? = null
    private lateinit var sortingData:MatchingData
    private lateinit var sortingBin: MatchingBins
    /**
     * When true, bound items get no long-press drag listeners.
     */
    private var previousAttemptsMode = false
    private val themedContext: Context

    init {
        // Only inflation uses this themed wrapper, so layouts pick up the assessment style for the
        // current primary theme; drawables and strings below still come from the plain context.
        themedContext = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    /**
     * Inflates the layout of a single answer of the bin.
     *
     * @param parent   Instances of RecyclerView
     * @param viewType view type of the item
     * @return ViewHolder instance holding the views of the answer
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder {
        val inflater = LayoutInflater.from(themedContext)
        val view = inflater.inflate(R.layout.sorting_answer_list_item, parent, false)
        return AnswerViewHolder(view)
    }

    /**
     * Saves the bin and its data and builds the list of answers shown in the bin.
     *
     * @param sortingBin - contains the data from Bins with which it interacts
     * @param sortingData - contains the data from the user interaction with dragging the Bins.
     */
    fun setSortingData(sortingBin: MatchingBins, sortingData: MatchingData, isPreviousAttemptsActivity: Boolean) {
        // A fresh list on each call, so repeated calls replace the bin's content instead of
        // appending to it.
        answerList = ArrayList()
        this.sortingData = sortingData
        this.sortingBin = sortingBin
        previousAttemptsMode = isPreviousAttemptsActivity
        // With no choices the bin stays empty.
        sortingData.choices?.let { choices ->
            if (sortingData.isFeedbackSwitchChecked) {
                sortingBin.correctChoiceIndexes.forEach {
                    // Each index must be a valid position in choices, or the lookup throws.
                    answerList.add(choices[it])
                }
            } else if (sortingData.isAnswered && !sortingData.isAnsweredCorrect)  {
                sortingBin.userSelectedChoiceIndexes.forEach {
                    answerList.add(choices[it])
                }
                val remainingItems = choices.filter {
                    it.answerBins.containsKey(sortingBin.id) && !it.isSelected
                }
                answerList.addAll(remainingItems)
            } else {
                sortingBin.userSelectedChoiceIndexes.forEach {
                    answerList.add(choices[it])
                }
            }
        }
        // The whole list may change, so everything is rebound.
        notifyDataSetChanged()
    }

    /**
     * Sets the listener notified when an answered choice is clicked.
     */
    fun setItemClickListener(itemClickListener: BinDropListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * @return the number of answers shown in the bin.
     */
    override fun getItemCount(): Int {
        return answerList.size
    }

    /**
     * Binds an answer: its text, the feedback once the question is answered, the zoom icon and
     * the drag and click listeners.
     *
     * @param holder   ViewHolder of the answer
     * @param position Index position of the answer in the list
     */
    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val choice = answerList[position]
        val text = choice.choiceSpannedText
        QuestionContentHelper.applyStickerColorFilter(text, context, QuestionContentHelper.getPrimaryTextColorRes())
        holder.answerText.text = text
        // Lets link spans inside the choice text be tapped.
        holder.answerText.movementMethod = LinkMovementMethod.getInstance()
        // Before answering, screen readers hear the choice text followed by the dropped suffix;
        // empty text gets no description.
        if (!sortingData.isAnswered) {
            if (!TextUtils.isEmpty(holder.answerText.text)) {
                holder.answerText.contentDescription = holder.answerText.text.toString() + context.getString(R.string.a11y_dropped)
            }
        }
        if (sortingData.isAnswered) {
            if (!sortingData.isFeedbackSwitchChecked) {
                // A choice counts as correct only if it maps to this bin with true and was
                // selected; any other case, including a missing key, takes the wrong styling.
                if (choice.answerBins[sortingBin.id] == true && choice.isSelected) {
                    holder.itemView.background = context.getDrawable(com.dratetia.assessment.R.drawable.matching_correct_answer_input_box)
                    holder.answerText.setCompoundDrawablesWithIntrinsicBounds(null, null, QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentMatchingFeedbackCorrectIcon), null)
                    if (!TextUtils.isEmpty(holder.answerText.text)) {
                        holder.answerText.contentDescription = context.getString(R.string.a11y_feedback) + holder.answerText.text.toString() + context.getString(R.string.a11y_correct_answer)
                        holder.itemView.contentDescription = context.getString(R.string.a11y_feedback) + holder.answerText.text.toString() + context.getString(R.string.a11y_correct_answer)
                    }
                } else {
                    holder.itemView.background = context.getDrawable(com.dratetia.assessment.R.drawable.sorting_wrong_answer_input_box_more)
                    holder.answerText.setCompoundDrawablesWithIntrinsicBounds(null, null, QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentMatchingFeedbackWrongIcon), null)
                    holder.answerText.minLines = 1
                    // The selected state marks the wrong choice that was last tapped, through the
                    // isHighlighted flag that the click handler below sets.
                    holder.itemView.isSelected = choice.isHighlighted

                    if (!TextUtils.isEmpty(holder.answerText.text)) {
                        holder.answerText.contentDescription = context.getString(R.string.a11y_feedback) + holder.answerText.text.toString() + context.getString(R.string.a11y_incorrect_answer)
                        holder.itemView.contentDescription = context.getString(R.string.a11y_feedback) + holder.answerText.text.toString() + context.getString(R.string.a11y_incorrect_answer)
                    }
                }

                // For example, density 2 (320 dpi) gives 6 * 320 / 160 = 12 px.
                holder.answerText.compoundDrawablePadding = dpToPx(6)
            } else {
                // Holders are recycled, so styling and descriptions left by an earlier feedback
                // bind are reset to the inflated defaults.
                holder.itemView.background = holder.defaultBackground
                holder.answerText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                holder.itemView.isSelected = false
                holder.answerText.contentDescription = null
                holder.itemView.contentDescription = null
            }
        }
        val magnifyImage: MatchingMagnifyImage? = choice.magnifyImage
        // The zoom icon appears only when the media type is Video or Image, ignoring case; any
        // other type, or no media, hides it.
        if (magnifyImage != null) {
            if ("Video".equals(magnifyImage.MediaType, ignoreCase = true) || "Image".equals(
                    magnifyImage.MediaType, ignoreCase = true)){
                holder.zoomIcon.visibility = View.VISIBLE
            } else {
                holder.zoomIcon.visibility = View.GONE
            }
        } else {
            holder.zoomIcon.visibility = View.GONE
        }
        // Set on every bind so the icon opens the media of the choice currently bound, not of an
        // earlier one.
        holder.zoomIcon.setOnClickListener {
            MediaLauncher.openChoiceMedia(context, choice)
        }
        if (!sortingData.isAnswered) {
            // The tag records the bound position; drag starts only before answering and outside
            // previous-attempts mode.
            holder.answerContainer.tag = position
            if (!previousAttemptsMode)
                holder.answerContainer.setOnLongClickListener { v -> startDragAndDrop(v, holder) }
            holder.answerText.tag = position
            if (!previousAttemptsMode)
                holder.answerText.setOnLongClickListener { v -> startDragAndDrop(v, holder) }
        } else {
            // Clears listeners a recycled holder may still carry, so answered items cannot be
            // dragged.
            holder.answerContainer.setOnLongClickListener(null)
            holder.answerText.setOnLongClickListener(null)
        }

        // Taps do something only after answering with the feedback switch off; otherwise any old
        // listener is removed.
        if (sortingData.isAnswered && !sortingData.isFeedbackSwitchChecked) {
            holder.itemView.setOnClickListener {
                itemClickListener?.let { listener ->
                    val answeredChoice = answerList[holder.layoutPosition]
                    // Taps on correct choices are ignored. A wrong choice is reported with this
                    // bin's id, and a missing bin id skips the report but still moves the
                    // highlight.
                    if (!(answeredChoice.answerBins[sortingBin.id] == true && answeredChoice.isSelected)) {
                        sortingBin.id?.let { binId -> listener.onChoiceDropped(binId, answeredChoice) }
                        // Clears the first highlighted choice before marking the tapped one, so at
                        // most one stays highlighted if that already held; then the whole list is
                        // rebound.
                        sortingData.choices?.firstOrNull { it.isHighlighted }?.isHighlighted = false
                        choice.isHighlighted = true
                        notifyDataSetChanged()
                    }
                }
            }
        } else {
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Converts density independent pixels into pixels using the screen's density.
     *
     * @param dp value in dp
     * @return the value in pixels
     */
    private fun dpToPx(dp: Int): Int {
        // Uses the density bucket, as dp are defined. For example, 480 dpi turns 6 dp into 18 px.
        return Math.round(dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * Looks up the views once per holder; defaultBackground keeps the inflated background so the
     * feedback-on branch can restore it.
     */
    inner class AnswerViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val answerText: TextView = itemView.findViewById(R.id.answerContent)
        val answerContainer: CardView = itemView.findViewById(R.id.sortingAnswerContainer)
        val zoomIcon: ImageView = itemView.findViewById(R.id.zoomIcon)
        val defaultBackground = itemView.background
    }

    /**
     * The clip text is "binId~index", where index is the choice's position in the full choices
     * list, or -1 when choices is null or the choice is not found; for example, bin b1 and choice
     * 3 give "b1~3". The view is passed as local state, and returning true consumes the long
     * press.
     */
    private fun  startDragAndDrop(view : View, holder: AnswerViewHolder) : Boolean {
        val position = sortingData.choices?.indexOf(answerList[holder.layoutPosition])?:-1
        view.startDragAndDrop(ClipData.newPlainText("SortingAnswerListContainer",
            "${sortingBin.id}~$position"), View.DragShadowBuilder(view), view, 0)
        return true
    }
}
