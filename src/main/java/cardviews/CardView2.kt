/*
 * Displays one card's term and definition as a read-only row whose creator label and action
 * buttons depend on the card's deck type. bind stores the card, the listener and a map of feedback
 * states keyed by card id. bindCard then applies any map entry to the card and sets the texts,
 * buttons, thumb icons and spoken description. Clicks on the row, edit and more go to the
 * CardActionListener, while delete and the two thumbs go to separately set lambdas. Each handler
 * receives a fresh ViewAllCard built from the shown texts. bind must run before any click, since
 * the handlers read the lateinit card.
 */
package cardviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.study.model.DeckType2
import app.study.model.FeedbackState
import app.study.model.ViewAllCard
import app.ui3.ButtonRoleDelegate
import app.ui3.ClickActionDelegate
import app.ui3.setTextOrHide
import com.dratetia.study.viewall.R

class CardView2 @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface CardActionListener {
        fun onCardClicked(card: ViewAllCard)
        fun onEditClicked(card: ViewAllCard)
        fun onCardMoved(card: ViewAllCard, indexOf: Int)
        fun onCardLiked(card: ViewAllCard)
        fun onCardShared(card: ViewAllCard)
        fun onMoreClicked(card: ViewAllCard)
    }

    private val rootView: ViewGroup
    private val termView: AppCompatTextView
    private val definitionView: AppCompatTextView
    private val createdByLabel: AppCompatTextView
    private val thumbsUpButton: AppCompatImageView
    private val thumbsDownButton: AppCompatImageView
    private val editButton: AppCompatImageView
    private val deleteButton:AppCompatImageView
    private val moreButton: AppCompatImageView
    private val separatorView: View
    private val iconSeparator: View
    private lateinit var cardItemData: ViewAllCard
    private var listener: CardActionListener? = null
    /**
     * Delete and feedback go through these lambdas instead of the listener. Each stays null until
     * its setter is called, and until then its click does nothing.
     */
    private var onDelete: ((card: ViewAllCard) -> Unit)? = null
    private var onThumbsDown: ((card: ViewAllCard) -> Unit)? = null
    private var onThumbsUp: ((card: ViewAllCard) -> Unit)? = null
    /**
     * Feedback states keyed by card id, replaced on each bind. bindCard lets an entry here
     * override the card's own state.
     */
    private var feedbackStates: HashMap<String, FeedbackState> = hashMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_view_all_card_item, this)
        rootView = findViewById(R.id.rootView)
        termView = findViewById(R.id.term)
        definitionView = findViewById(R.id.definition)
        createdByLabel = findViewById(R.id.cratedByLabel)
        thumbsUpButton = findViewById(R.id.thumbsUp)
        thumbsDownButton = findViewById(R.id.thumbsDown)
        editButton = findViewById<AppCompatImageView>(R.id.edit).apply {
            ViewCompat.setAccessibilityDelegate(this, ButtonRoleDelegate(this))

        }
        deleteButton= findViewById<AppCompatImageView>(R.id.delete).apply {
            ViewCompat.setAccessibilityDelegate(this@apply, ButtonRoleDelegate(this@apply))
        }
        moreButton= findViewById<AppCompatImageView>(R.id.more).apply {
            ViewCompat.setAccessibilityDelegate(this@apply, ButtonRoleDelegate(this@apply))
        }

        separatorView = findViewById(R.id.separatorView)
        iconSeparator = findViewById(R.id.ic_separator)
        // getCard builds a new card from the texts on screen, so the listener never receives the
        // bound object itself.
        rootView.setOnClickListener { listener?.onCardClicked(getCard()) }
        thumbsUpButton.setOnClickListener {
            // Pressing an already selected thumb clears the feedback
            val currentFeedbackState = cardItemData.feedbackState
            // Any state other than REPORT_AS_POSITIVE, including a negative rating, becomes
            // REPORT_AS_POSITIVE.
            val newFeedbackState = if (currentFeedbackState == FeedbackState.REPORT_AS_POSITIVE) {
                FeedbackState.NONE
            } else {
                FeedbackState.REPORT_AS_POSITIVE
            }
            // The new state goes only into the copy handed to the callback. cardItemData and the
            // icons stay unchanged until the next bind.
            onThumbsUp?.let { onThumbsUp ->
                onThumbsUp(
                    ViewAllCard(
                        cardId = cardItemData.cardId,
                        term = termView.text.toString(),
                        definition = definitionView.text.toString(),
                        cardFormat = cardItemData.cardFormat,
                        cardType = cardItemData.cardType,
                        deckId = cardItemData.deckId,
                        correlationId = cardItemData.correlationId,
                        feedbackState = newFeedbackState
                    )
                )
            }
        }
        thumbsDownButton.setOnClickListener {
            val currentFeedbackState = cardItemData.feedbackState
            // Same toggle for the negative rating: REPORT_AS_NEGATIVE becomes NONE, and any other
            // state becomes REPORT_AS_NEGATIVE.
            val newFeedbackState = if (currentFeedbackState == FeedbackState.REPORT_AS_NEGATIVE) {
                FeedbackState.NONE
            } else {
                FeedbackState.REPORT_AS_NEGATIVE
            }
            onThumbsDown?.let { onThumbsDown ->
                onThumbsDown(
                    ViewAllCard(
                        cardId = cardItemData.cardId,
                        term = termView.text.toString(),
                        definition = definitionView.text.toString(),
                        cardFormat = cardItemData.cardFormat,
                        cardType = cardItemData.cardType,
                        deckId = cardItemData.deckId,
                        correlationId = cardItemData.correlationId,
                        feedbackState = newFeedbackState
                    )
                )
            }
        }
        editButton.setOnClickListener { listener?.onEditClicked(getCard()) }
        deleteButton.setOnClickListener { onDelete?.invoke(getCard()) }
        moreButton.setOnClickListener { listener?.onMoreClicked(getCard()) }

    }

    /**
     * Exposes the edit button view to callers.
     */
    val edit: AppCompatImageView
        get() = editButton

    /**
     * Copies the id, format, type, deck id and correlation id from the bound card, and the term
     * and definition from the text views. Unlike the thumb handlers, it passes no feedbackState.
     */
    private fun getCard(): ViewAllCard {
        return ViewAllCard(
            cardId = cardItemData.cardId,
            term = termView.text.toString(),
            definition = definitionView.text.toString(),
            cardFormat = cardItemData.cardFormat,
            cardType = cardItemData.cardType,
            deckId = cardItemData.deckId,
            correlationId = cardItemData.correlationId
        )
    }

    /**
     * Passing null removes the action, after which delete clicks are ignored; the two setters
     * below work the same way for the thumbs.
     */
    fun setOnDelete(action: ((ViewAllCard) -> Unit)?) {
        onDelete = action
    }

    fun setOnThumbsDown(action: ((ViewAllCard) -> Unit)?) {
        onThumbsDown = action
    }
    fun setOnThumbsUp(action: ((ViewAllCard) -> Unit)?) {
        onThumbsUp = action
    }

    /**
     * The map is kept by reference, not copied. All three fields are set before bindCard, which
     * reads them.
     */
    fun bind(cardItemData: ViewAllCard, listener: CardActionListener?, feedbackStateMap: HashMap<String, FeedbackState>) {
        this.cardItemData = cardItemData
        this.listener = listener
        feedbackStates = feedbackStateMap
        bindCard()
    }

    /**
     * CUSTOM shows edit and delete, AI shows the thumbs and delete, AI_PRACTICE shows only the
     * thumbs, and PRACTICE and KEY_TERMS show none of them and clear the label.
     */
    private fun applyDeckType(deckType: DeckType2, feedbackState: FeedbackState?) {
        // The more button is hidden for every deck type before the branch runs.
        moreButton.visibility= GONE
        when (deckType) {
            DeckType2.CUSTOM -> {
                createdByLabel.text = resources.getString(R.string.study_view_all_legal_disclaimer_label_created_by_you)
                thumbsUpButton.visibility = GONE
                thumbsDownButton.visibility = GONE
                iconSeparator.visibility = VISIBLE
                editButton.visibility = VISIBLE
                deleteButton.visibility = VISIBLE
            }
            DeckType2.AI -> {
                createdByLabel.text = resources.getString(R.string.study_view_all_legal_disclaimer_label_created_using_ai)
                thumbsUpButton.visibility = VISIBLE
                thumbsDownButton.visibility = VISIBLE
                iconSeparator.visibility = VISIBLE
                editButton.visibility = GONE
                deleteButton.visibility = VISIBLE
            }
            DeckType2.AI_PRACTICE -> {
                createdByLabel.text = resources.getString(R.string.study_view_all_legal_disclaimer_label_created_using_ai)
                thumbsUpButton.visibility = VISIBLE
                thumbsDownButton.visibility = VISIBLE
                iconSeparator.visibility = GONE
                editButton.visibility = GONE
                deleteButton.visibility = GONE
            }

            DeckType2.PRACTICE,
            DeckType2.KEY_TERMS -> {
                createdByLabel.text = ""
                thumbsUpButton.visibility = GONE
                thumbsDownButton.visibility = GONE
                iconSeparator.visibility = GONE
                editButton.visibility = GONE
                deleteButton.visibility = GONE
            }

            else -> {
                // Other deck types leave the labels and buttons as they are
            }
        }

        // Only a matching state selects an icon. NONE or null leaves both thumbs unselected, and
        // REPORT_AS_NEGATIVE selects just the rotated thumbs-down.
        val thumbsUpIcon = if(feedbackState == FeedbackState.REPORT_AS_POSITIVE) R.drawable.ic_study_viewall_feedback_selected_thumbs_up else R.drawable.ic_study_view_all_thumbs_up
        val thumbsDownIcon = if(feedbackState == FeedbackState.REPORT_AS_NEGATIVE) R.drawable.ic_study_viewall_feedback_selected_thumbs_up else R.drawable.ic_study_view_all_thumbs_up
        // The thumbs-down icon is the thumbs-up drawable turned upside down
        thumbsDownButton.rotation = 180f
        thumbsUpButton.setImageResource(thumbsUpIcon)
        thumbsDownButton.setImageResource(thumbsDownIcon)

    }

    private fun bindCard() {
        termView.setTextOrHide(cardItemData.term)
        definitionView.setTextOrHide(cardItemData.definition)
        // A map entry overrides the card's own feedbackState. With no entry, the card's own
        // feedbackState reaches applyDeckType.
        val feedbackState = feedbackStates[cardItemData.cardId]
        feedbackState?.let {
            // Writes the map's state into the bound card object itself, so later thumb clicks
            // toggle from that state.
            cardItemData.feedbackState = it
        }
        applyDeckType(cardItemData.deckType, cardItemData.feedbackState)

        val questionTemplate = context.getString(R.string.study_view_all_a11y_question)
        val answerTemplate = context.getString(R.string.study_view_all_a11y_answer)
        // With templates reading Question and Answer, term cat and definition chat, the
        // description is "Question: cat.Answer: chat.", with no space after the first period.
        rootView.contentDescription = questionTemplate + ": " + cardItemData.term + "." + answerTemplate +  ": " + cardItemData.definition + "."
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With touch exploration on, the root gets a ClickActionDelegate; otherwise it is only
        // marked clickable.
        if (accessibilityManager.isTouchExplorationEnabled) {
            ViewCompat.setAccessibilityDelegate(rootView, ClickActionDelegate())
        } else {
            rootView.isClickable = true
        }
    }
}
