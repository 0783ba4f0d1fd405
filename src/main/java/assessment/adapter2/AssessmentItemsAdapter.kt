/*
 * Feeds a RecyclerView of assessment cards from a DisplayItems list and picks a view holder for
 * each item from the assessment type of its data. Callers first configure the adapter through its
 * setters, then call setDisplayItems, which stores the list, checks the last item for a continue
 * command and a count of remaining parts, and refreshes every row. getItemViewType maps each
 * position to a type number, onCreateViewHolder builds the matching view and copies the adapter's
 * settings into it, and onBindViewHolder hands the item and its first assessment data to the
 * holder. When parts remain, one extra row after the list shows a placeholder with that count.
 */
package assessment.adapter2

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import app.assessment.ui.BaseProblemViewHolder
import app.assessment.ui.ButtonsViewHolder
import app.assessment.ui.ProblemStatementViewHolder
import app.callback2.ActionListener
import app.choice.DragAndDropView
import app.choice2.InteractiveXyGraphView
import app.choice2.MediaCarouselView
import app.di2.AssessmentSdk
import app.equation.EquationSpanData
import app.submission.ui.MediaListView
import app.submission.ui.SubmissionCardView
import app.assessment.display.QuestionContentHelper.getAssessmentsViewStyle
import app.assessment.display.QuestionContentHelper.unwrapActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity
import com.dratetia.assessment.common.widget.AssessmentCardLayout
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import listeners.MediaActionListener
import assessment.ui2.ProgramKind
import assessment.ui2.ThemeState
import java.util.HashMap

class AssessmentItemsAdapter : RecyclerView.Adapter<BaseProblemViewHolder> {
    private val context: Context
    private var onAssessmentItemsListener: AssessmentEventListener? = null
    /**
     * Same list as displayItems.displayItems; while it is null, getItemCount reports zero rows.
     */
    private var items: List<SingleDisplayItem>? = null
    private var displayItems: DisplayItems? = null
    private var quizType: String? = null
    /**
     * Taken from the last item by setDisplayItems; above zero it adds one placeholder row after
     * the list.
     */
    private var questionPartsRemaining = 0
    /**
     * Latest carousel built for type 4, kept so that refreshMediaViews can release it.
     */
    private var mediaCardView: MediaCarouselView? = null
    private var mediaItemView: MediaListView? = null
    /**
     * Points only at the most recently created card layout, so setCardPosition reaches that one
     * card alone.
     */
    private var assessmentCardView: AssessmentCardLayout? = null
    /**
     * Read when a placeholder holder is constructed, so setDisplayItems must set it before that
     * holder is created.
     */
    private var continueEnabled = false
    // Set after a light/dark switch rebuilt the screen: the cards then send no focus events.
    private var themeChanged = false
    private var fromQuestionHelp = false
    private var choiceBottomSheetListener: DragAndDropView? = null
    private var embedded = false
    private var embeddedLearningAidQuestion = false
    private var questionHelpItems: List<LearningAid>? = null
    private var citeAssessment: CiteAssessment? = null
    private var assessmentType: String? = null
    private var platformType: ProgramKind? = null
    private var assessmentStatus: String? = null
    private var rapidFeedbackListener: ActionListener? = null
    private var seeResult = false
    /**
     * Assigned only by the second constructor; holders of types 10 and 12 pass it to their views.
     */
    private lateinit var mediaItemListener : MediaActionListener
    private var citeAssessmentEnabled = false
    private var accessibilityThemeChange = false

    /**
     * With this constructor, holders also receive the listener as their renderer in
     * onBindViewHolder.
     */
    constructor(context: Context, onAssessmentItemsListener: AssessmentEventListener) {
        this.context = context
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    constructor(context: Context, mediaItemListener: MediaActionListener) {
        this.context = context
        this.mediaItemListener = mediaItemListener
    }

    /**
     * Shows how many question parts remain. When the last item offered a continue command, it also
     * shows a button that closes through the listener.
     */
    private inner class PlaceHolderViewHolder(view: View) : BaseProblemViewHolder(view), View.OnClickListener {
        private var partsRemaining = 0
        private val titleView: TextView = view.findViewById(R.id.place_holder_title)
        private var continueButton: Button? = null
        override fun onClick(v: View) {
            // During maintenance downtime the click only shows a toast and never reaches the
            // listener.
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                Toast.makeText(context, context.resources.getString(R.string.under_maintenance_message), Toast.LENGTH_LONG).show()
                return
            }
            when (v.id) {
                R.id.continue_btn -> onAssessmentItemsListener?.onClose()
            }
        }

        override fun bindItem(displayItem: SingleDisplayItem?, assessmentData: AssessmentData) {
            if(displayItem != null) {
                partsRemaining = displayItem.questionPartsRemaining
                // The count chooses the plural form and also fills the text, so 1 gives the
                // singular wording and 3 the plural.
                titleView.text = context.resources.getQuantityString(R.plurals.part_remaining, partsRemaining, partsRemaining)
            }
        }

        init {
            // The flag is read once at construction, so a holder keeps its button state even if a
            // later setDisplayItems changes the flag.
            if (continueEnabled) {
                continueButton = view.findViewById(R.id.continue_btn)
                continueButton!!.visibility = View.VISIBLE
                continueButton!!.setOnClickListener(this)
            }
        }
    }

    /**
     * Wraps the SubmissionCardView created for type 10; binding passes the whole item to it and
     * ignores the assessment data.
     */
    private inner class ItemViewHolder(view: View) : BaseProblemViewHolder(view) {
        private val itemWidget: SubmissionCardView
        override fun bindItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            itemWidget.accept(displayItem)
        }

        init {
            itemWidget = view as SubmissionCardView
            itemWidget.setOnItemListener(mediaItemListener)
        }
    }

    // The last assessment data of a supported type decides the view type; 22 when none matches.
    private fun resolveAssessmentType(singleDisplayItem: SingleDisplayItem): Int {
        // Example: data types 1, 4, 10 give 10 because the loop keeps overwriting; types 1 and 2
        // give 22, which onCreateViewHolder builds as an assessment card.
        var resolvedType = 22
        val assessmentDataList = singleDisplayItem.assessmentDataList
        if (assessmentDataList != null) {
            for (data in assessmentDataList) {
                when (data.assessmentType) {
                    4, 5, 8, 10, 11, 12, 13, 20 -> resolvedType = data.assessmentType
                }
            }
        }
        return resolvedType
    }

    /**
     * True only when setDisplayItems found parts left on the last item.
     */
    private fun hasRemainingParts(): Boolean {
        return questionPartsRemaining > 0
    }

    /**
     * Decides whether button holders of type 8 show the see-similar label.
     */
    val isCiteAssessment: Boolean
        get() = citeAssessmentEnabled

    fun isEmbeddedLearningAidQuestion() : Boolean {
        return embeddedLearningAidQuestion
    }

    fun isEmbedded() : Boolean {
        return embedded
    }

    /**
     * Inside the list, the holder gets its position, the quiz type as delivery mode, the listener
     * as renderer when one is set, and the item with its first assessment data, so each item needs
     * a non-empty assessmentDataList. The placeholder row, at the position equal to the list size,
     * gets the last item again with an empty AssessmentData, and PlaceHolderViewHolder reads the
     * remaining count from that item.
     */
    override fun onBindViewHolder(holder: BaseProblemViewHolder, position: Int) {
        if (position < items!!.size) {
            holder.setPosition(position)
            holder.setDeliveryMode(quizType)
            if (onAssessmentItemsListener != null) {
                holder.renderer = onAssessmentItemsListener!!
            }
            holder.bindItem(items!![position], items!![position].assessmentDataList!![0])
        } else if (items!!.isNotEmpty()) {
            holder.bindItem(items!![items!!.size - 1], AssessmentData())
        }
    }

    /**
     * Settings are copied into holders here, not at bind time, so setters called after views exist
     * don't reach views already created. Types 0 and 11 both inflate the problem statement card,
     * but only type 0 is configured with title, practice mode, learning aids and status. The
     * placeholder row's -1, and any type not listed, fall to the else branch.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseProblemViewHolder {
        val itemView: View
        var holder: BaseProblemViewHolder
        val contextThemeWrapper: ContextThemeWrapper

        when (viewType) {
            0 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_prob_statement_card, parent, false)
                holder = ProblemStatementViewHolder(itemView)
                (holder as ProblemStatementViewHolder).setTitleHidden(fromQuestionHelp)
                holder.setPracticeMode(isEmbedded())
                if (isEmbedded()) {
                    (holder as ProblemStatementViewHolder).setHelpMeSolveEnabled(
                        isEmbeddedLearningAidQuestion())
                    (holder as ProblemStatementViewHolder).setCiteAssessment(citeAssessment)
                    (holder as ProblemStatementViewHolder).setLearningAids(questionHelpItems)
                }
                if (quizType != null) {
                    (holder as ProblemStatementViewHolder).setTitleText(quizType!!)
                }
                if (platformType != null) {
                    (holder as ProblemStatementViewHolder).setAssessmentMode(platformType!!)
                }
                if (assessmentStatus != null) {
                    (holder as ProblemStatementViewHolder).setAssessmentStatus(assessmentStatus!!)
                }
                val tdxState = displayItems?.tdxState
                if (tdxState != null) {
                    holder.setLearnerStatus(tdxState)
                }
            }
            11 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.layout_prob_statement_card, parent, false)
                holder = ProblemStatementViewHolder(itemView)
            }
            1, 2, 3, 5, 6, 7, 20, 21, 22, 23, 24, 25, 26, 28 -> {
                // Embedded quizzes use the secondary theme style, unless the activity unwrapped
                // from the context is CiteEmbeddedMatchingActivity. Quizzes that are not embedded
                // use the primary style.
                contextThemeWrapper = if (isEmbedded()) {
                    if (unwrapActivity(context) is CiteEmbeddedMatchingActivity) {
                        ContextThemeWrapper(
                            context,
                            getAssessmentsViewStyle(ThemeState.primaryTheme)
                        )
                    } else {
                        ContextThemeWrapper(
                            context,
                            getAssessmentsViewStyle(ThemeState.secondaryTheme)
                        )
                    }
                } else {
                    ContextThemeWrapper(
                        context,
                        getAssessmentsViewStyle(ThemeState.primaryTheme)
                    )
                }
                // Each creation replaces the stored card layout, so the field ends up pointing at
                // the newest card.
                assessmentCardView = AssessmentCardLayout(contextThemeWrapper)
                if (quizType != null) {
                    assessmentCardView!!.setQuizType(quizType!!)
                }
                if (assessmentType != null) {
                    assessmentCardView!!.setAssessmentType(assessmentType!!)
                }
                if (platformType != null) {
                    assessmentCardView!!.setPlatformType(platformType!!)
                }
                if (onAssessmentItemsListener != null) {
                    assessmentCardView!!.setOnItemListener(onAssessmentItemsListener!!)
                }
                if (choiceBottomSheetListener != null) {
                    assessmentCardView!!.setChoiceBottomSheetUpdateListener(
                        choiceBottomSheetListener!!
                    )
                }
                if (rapidFeedbackListener != null) {
                    assessmentCardView!!.setIxnoRiaFeedbackButtonClickListener(
                        rapidFeedbackListener!!
                    )
                }
                assessmentCardView!!.setSeeResult(seeResult)
                assessmentCardView!!.setEmbeddedQuiz(embedded)
                // The card gets the adapter's accessibility flag now; ItemCardViewHolder.bindItem
                // later sets the same property from themeChanged.
                assessmentCardView!!.setAccessibilityThemeChange(accessibilityThemeChange)
                val tdxState = displayItems?.tdxState
                if (tdxState != null) {
                    assessmentCardView!!.setCiteQuestionStatus(tdxState)
                }
                holder = ItemCardViewHolder(assessmentCardView!!)
            }
            13 -> {
                val cardItemView = InteractiveXyGraphView(context)
                cardItemView.setOnItemListener(onAssessmentItemsListener)
                holder = SingleItemViewHolder(cardItemView)
            }
            4 -> {
                // Replaces the stored carousel, so refreshMediaViews releases only the latest one.
                mediaCardView = MediaCarouselView(context)
                mediaCardView!!.setOnItemListener(onAssessmentItemsListener)
                holder = MediaViewHolder(mediaCardView!!)
            }

            12 -> {
                // Replaces the stored list view in the same way as the carousel above.
                mediaItemView = MediaListView(context)
                mediaItemView!!.setOnItemListener(mediaItemListener)
                holder = MediaViewHolder(mediaItemView!!)
            }

            10 -> {
                holder = ItemViewHolder(SubmissionCardView(context))
            }

            8 -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.view_try_similar_retry_button, parent, false)
                holder = ButtonsViewHolder(itemView)
                holder.setSeeSimilarLabelEnabled(isCiteAssessment)
            }

            else -> {
                itemView = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false)
                holder = PlaceHolderViewHolder(itemView)
            }
        }
        return holder
    }

    /**
     * Holds the graph view built for type 13 and passes the whole item to it on bind.
     */
    private class SingleItemViewHolder(view: View) : BaseProblemViewHolder(view) {
        private val cardView: InteractiveXyGraphView?
        override fun bindItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            cardView!!.setData(displayItem)
        }

        init {
            cardView = view as InteractiveXyGraphView
        }
    }

    /**
     * Public so callers that hold a bound holder can push choices, text entries, equation images,
     * interaction data and positions into its AssessmentCardLayout; each method forwards straight
     * to the card.
     */
    inner class ItemCardViewHolder(view: View) : BaseProblemViewHolder(view) {
        private val cardView: AssessmentCardLayout?
        private var displayItem: SingleDisplayItem? = null

        fun bindCardPosition(userInputData: String, cardPositionData: CardPositionData) {
            cardView!!.updateCardPosition(cardPositionData)
        }

        fun onClickableSpanEvent(clickableSpanEvent: EquationSpanData) {
            cardView!!.onClickableSpanEvent(clickableSpanEvent)
        }

        override fun bindItem(displayItem: SingleDisplayItem?, assessmentData: AssessmentData) {
            this.displayItem = displayItem
            if (displayItem != null) {
                // The holder's position becomes the card's position before the data is set.
                // themeChanged then replaces the accessibility flag given at creation.
                cardView!!.setCardPosition(position)
                cardView.setAccessibilityThemeChange(themeChanged)
                cardView.setData(displayItem)
            }
        }

        override fun setImage(
            bitmap: Bitmap?,
            eqlabel: String,
            latex: String,
            clickableSpanEvent: EquationSpanData
        ) {
            cardView!!.setImage(bitmap, eqlabel, latex, clickableSpanEvent)
        }

        fun onClickableSpanEventDetails(clickableSpanEventDetails: EquationSpanData) {
            cardView!!.onClickableSpanEventDetails(clickableSpanEventDetails)
        }

        fun bindInteractionData(
            dataMapper: HashMap<String, InteractionData>,
            cardPositionData: CardPositionData
        ) {
            cardView!!.bindInteractionData(dataMapper, cardPositionData)
        }

        /**
         * Returns the card to its unanswered view through resetView.
         */
        fun resetCard() {
            cardView!!.resetView()
        }

        fun bindChoice(
            response: String,
            tdxChoice: TdxChoice?,
            selectIndex: Int,
            clickableSpanEvent: EquationSpanData
        ) {
            cardView!!.bindChoice(response, tdxChoice, selectIndex, clickableSpanEvent)
        }

        fun bindTextEntry(textEntry: String, clickableSpanEvent: EquationSpanData) {
            cardView!!.bindTextEntry(textEntry, clickableSpanEvent)
        }

        init {
            cardView = view as AssessmentCardLayout
        }
    }

    /**
     * Shared by types 4 and 12. Binding checks the view's class: the carousel also gets the
     * embedded flag, while the list gets the item alone. Any other view is left unbound.
     */
    inner class MediaViewHolder(view: View) : BaseProblemViewHolder(view) {
        val mediaView: View
        override fun bindItem(displayItem: SingleDisplayItem, assessmentData: AssessmentData) {
            if (mediaView is MediaCarouselView) {
                (mediaView as MediaCarouselView).bindItem(displayItem, embedded)
            } else if (mediaView is MediaListView) {
                (mediaView as MediaListView).setData(displayItem)
            }
        }

        init {
            mediaView = view
        }
    }

    /**
     * Read only when a card layout is created, so it must be set before cards are built.
     */
    fun setAccessibilityThemeChange(isAccessibilityThemeChange: Boolean) {
        accessibilityThemeChange = isAccessibilityThemeChange
    }

    /**
     * Read only when problem statement holders of type 0 are created.
     */
    fun setAssessmentStatus(assessmentStatus: String?) {
        this.assessmentStatus = assessmentStatus
    }

    fun setAssessmentType(assessmentType: String) {
        this.assessmentType = assessmentType
    }

    fun setChoiceBottomSheetUpdateListener(listener: DragAndDropView) {
        choiceBottomSheetListener = listener
    }

    fun setCiteAssessment(citeAssessment: CiteAssessment) {
        this.citeAssessment = citeAssessment
    }

    /**
     * Passed to type 0 holders as help-me-solve, and only when the adapter is embedded.
     */
    fun setEmbeddedLearningAidQuestion(isEmbeddedLearningAidQuestion: Boolean) {
        embeddedLearningAidQuestion = isEmbeddedLearningAidQuestion
    }

    /**
     * Also chooses the theme style of card layouts and is passed to carousels on each bind.
     */
    fun setEmbedded(isEmbedded: Boolean) {
        embedded = isEmbedded
    }

    fun setCiteAssessmentEnabled(isCiteAssessment: Boolean) {
        citeAssessmentEnabled = isCiteAssessment
    }

    /**
     * Resets continueEnabled and questionPartsRemaining first, so a new list never keeps values
     * from the old one. Only the last item is checked: a button command equal to continue in any
     * letter case, such as Continue, turns the flag on, and that item's questionPartsRemaining
     * sets the count.
     */
    fun setDisplayItems(displayItems: DisplayItems) {
        this.displayItems = displayItems
        items = displayItems.displayItems
        continueEnabled = false
        questionPartsRemaining = 0
        if (items != null && items!!.isNotEmpty()) {
            val item = items!![items!!.size - 1]
            if (item.buttonCommands != null && item.buttonCommands.isNotEmpty()) {
                for (button in item.buttonCommands) {
                    if ("continue".equals(button, ignoreCase = true)) {
                        continueEnabled = true
                        break
                    }
                }
            }
            questionPartsRemaining = item.questionPartsRemaining
        }
        fromQuestionHelp = displayItems.isFromQuestionHelp
        // Refreshes every row, because the count and every view type may change with the new list.
        notifyDataSetChanged()
    }

    fun setQuestionHelpItems(questionHelpItems: List<LearningAid>) {
        this.questionHelpItems = questionHelpItems
    }

    fun setPlatformType(platformType: ProgramKind?) {
        this.platformType = platformType
    }

    /**
     * Read at each bind of a card holder, so it takes effect on cards bound after this call.
     */
    fun setThemeChanged(themeChanged: Boolean) {
        this.themeChanged = themeChanged
    }

    fun setQuizType(quizType: String) {
        this.quizType = quizType
    }

    fun setIxnoRiaFeedbackListener(listener: ActionListener) {
        rapidFeedbackListener = listener
    }

    fun setSeeResult(isSeeResult: Boolean) {
        seeResult = isSeeResult
    }

    /**
     * Releases the latest carousel and list views, whichever of them were created.
     */
    fun refreshMediaViews() {
        if (mediaCardView != null) {
            mediaCardView!!.release()
        }
        if (mediaItemView != null) {
            mediaItemView!!.release()
        }
    }

    /**
     * Reaches only the newest card layout and does nothing before any card exists.
     */
    fun setCardPosition(cardPosition: Int) {
        if (assessmentCardView != null) {
            assessmentCardView!!.setCardPosition(cardPosition)
        }
    }

    /**
     * Example: 3 items with 2 parts remaining give 3 + 1 = 4 rows; with 0 parts they give 3; with
     * no list the count is 0.
     */
    override fun getItemCount(): Int {
        return if (items != null) items!!.size + if (hasRemainingParts()) 1 else 0 else 0
    }

    /**
     * An item with one assessment data uses that data's type directly; with several,
     * resolveAssessmentType chooses one. Positions past the list return -1 for the placeholder
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items != null && position < items!!.size) {
            val item = items!![position]
            if (item.assessmentDataList!!.size > 1) {
                resolveAssessmentType(item)
            } else item.assessmentDataList!![0].assessmentType
        } else -1
    }

    fun getDisplayItems(): DisplayItems? {
        return displayItems
    }

    /**
     * Returns null for the placeholder row and for any position at or past the list size.
     */
    fun getItemAt(position: Int): SingleDisplayItem? {
        return if (items != null && position < items!!.size) items!![position] else null
    }

    fun getItems(): List<SingleDisplayItem>? {
        return items
    }
}
