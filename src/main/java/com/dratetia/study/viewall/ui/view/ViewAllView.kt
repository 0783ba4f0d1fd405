/*
 * Shows one chapter's flashcards with a title, a close icon, a legal disclaimer footer and an undo
 * snackbar, and passes the list adapter's card events on to a CardListener. showChapter has to run
 * first, because it stores the listener, cards and feedback states and either binds the list with
 * this view as its callback or refreshes a list that is already bound. Moving a card to delete it
 * turns on the list's delete status and opens an undo snackbar. Undo clears the status and asks
 * the listener to put the card back. The snackbar timeout sends an accessibility announcement and,
 * when there was no undo, commits the deletion.
 */
package com.dratetia.study.viewall.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.study.model.FeedbackState
import app.study.model.ViewAllCard
import app.ui3.DeviceUtils.isTablet
import cardviews.CardListener
import com.dratetia.study.viewall.R
import java.util.concurrent.TimeUnit
import viewall.adapter.ViewAllCardAdapter.Callback2

class ViewAllView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Callback2 {

    private lateinit var cardListView: ViewAllCardListView
    private lateinit var rootContainer: ConstraintLayout
    private lateinit var closeIcon: AppCompatImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var disclaimerView: AppCompatTextView
    private lateinit var snackBarView: ViewAllSnackBarView

    init {
        // Inflating with this as the root places the layout's children under this
        // ConstraintLayout, so the findViewById lookups below have to come after this call.
        LayoutInflater.from(context)
            .inflate(R.layout.view_study_view_all_container, this)
        cardListView = findViewById(R.id.viewAllCardListView)
        rootContainer = findViewById(R.id.root_container)
        closeIcon = findViewById(R.id.closeIcon)
        titleView = findViewById(R.id.viewAllViewTitle)
        disclaimerView = findViewById(R.id.disclaimerFooter)
        snackBarView = findViewById(R.id.snackbarView)
        updateDisclaimer(context)
        disclaimerView.setOnClickListener { onFooterClicked(it) }

        // xlarge font cover constrain only on phone
        if(!isTablet(context)){
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies that size as it is
            // and does not scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.study_view_all_xlarge_text_size))
        }

        closeIcon.setOnClickListener { onCloseClicked(it) }
    }

    /**
     * Tablets get the long disclaimer as plain text. Phones get the short text with a single
     * UnderlineSpan running from 0 to its full length.
     */
    private fun updateDisclaimer(context: Context) {
        val desc =
            if (isTablet(context)) resources.getString(R.string.study_view_all_legal_disclaimer_desc)
            else resources.getString(R.string.study_view_all_legal_disclaimer_short)
        disclaimerView.text = desc
        if(!isTablet(context)) {
            val content = SpannableString(desc)
            content.setSpan(UnderlineSpan(), 0, desc.length, 0)
            disclaimerView.text = content
        }
    }

    /**
     * This handler and the close handler do nothing until showChapter has supplied a non-null
     * listener.
     */
    private fun onFooterClicked(view: View) {
        listener?.onDataChanged()
    }

    private fun onCloseClicked(view: View) {
        listener?.close()
    }

    /**
     * These are set only in showChapter, so reading them before that call throws.
     */
    private lateinit var cards: List<ViewAllCard>
    private lateinit var filters: ArrayList<String>
    private var listener: CardListener? = null
    /**
     * Starts empty, and showChapter replaces it with the caller's own map object, which is also
     * handed to the list, so all three refer to the same map.
     */
    private var feedbackStates: HashMap<String, FeedbackState> = HashMap()

    fun showChapter(
        chapterTitle: String?,
        cards: ArrayList<ViewAllCard>,
        filters: ArrayList<String>,
        isRefresh: Boolean,
        editable: Boolean,
        feedbackStates: HashMap<String, FeedbackState>,
        listener: CardListener?
    ) {
        // isRefresh chooses between refreshing the current binding and binding from scratch, and
        // only bind passes this view in as the adapter callback.
        this.listener = listener
        this.cards = cards
        this.filters = filters
        titleView.text = chapterTitle
        this.feedbackStates = feedbackStates
        //set disclaimer footer visible when there is a Pearson+ card or an AI Study Tool card
        var isFooterVisible = false
        // The footer is shown if any card has one of the two cardType strings. For example, ten
        // cards with one "Pearson+ cards" among them give VISIBLE, and no match gives GONE, which
        // also frees the footer's layout space.
        cards.forEach {
            if(it.cardType == "AI Study Tool cards" || it.cardType == "Pearson+ cards"){
                isFooterVisible = true
                return@forEach
            }
        }
        if(isFooterVisible){
            disclaimerView.visibility = View.VISIBLE
        }
        else{
            disclaimerView.visibility = View.GONE
        }
        if (isRefresh) {
            cardListView.updateCards(cards, editable, this.feedbackStates)
        } else {
            cardListView.bind(cards, editable, this.feedbackStates, this)
        }
    }

    //Callback2 interface
    override fun onCardClicked(card: ViewAllCard) {
        listener?.onCardClicked(card)
    }

    override fun onCardSelected(card: ViewAllCard) {
        listener?.onCardSelected(card)
    }

    /**
     * Edit clicks go to onCardEditRequested, which is separate from onCardEdited below, where the
     * adapter position is passed along.
     */
    override fun onEditClicked(card: ViewAllCard) {
        listener?.onCardEditRequested(card)
    }

    /**
     * Reports the list's current delete status to the listener.
     */
    fun onDeletingChanged() {
        listener?.onDeletingChanged(cardListView.getDeleteStatus())
    }

    override fun onCardMoved(card: ViewAllCard, position: Int) {
        // While a deletion is still pending, further moves are ignored, so only one card at a time
        // waits on the undo snackbar.
        if (cardListView.getDeleteStatus()) {
            return
        }

        val context = snackBarView.context
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // keep the snackbar for 10 seconds when touch exploration is enabled
        val tout =
            (if (am.isTouchExplorationEnabled) TimeUnit.SECONDS.toMillis(10) else TimeUnit.SECONDS.toMillis(
                3
            )).toInt()

        var toastTxt = snackBarView.resources.getString(R.string.study_view_all_flashcard_deleted)
        toastTxt += "\t"

        val snackbar = snackBarView.createSnackbar(this, toastTxt, null, tout)
        snackbar.show()
        // Delete status is set before the listener removes the card, which blocks later moves
        // until a timeout or an undo clears it.
        cardListView.setDeleteStatus(true)
        listener?.onCardRemoved(card)
        // Both listeners below capture these flags. isDismissed makes the timeout body run at most
        // once, and isUndoed tells that body which branch to take.
        var isUndoed = false
        var isDismissed = false
        snackBarView.setDismissTimeoutListener {
            if (isDismissed) return@setDismissTimeoutListener
            isDismissed = true
            snackbar.dismiss()
            // With no undo, the removal is committed through onCardPlayed and the delete status is
            // cleared.
            if (!isUndoed) {
                listener?.onCardPlayed(card)
                cardListView.setDeleteStatus(false)
                val removeCardMsg =
                    snackBarView.resources.getString(R.string.study_view_all_flashcard_deleted)
                // announce to accessibility services
                val manager =
                    snackBarView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The announcement is sent only when accessibility is enabled, because with it off
                // there is nothing to receive the event.
                if (manager.isEnabled) {
                    val event: AccessibilityEvent = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(removeCardMsg)
                    manager.sendAccessibilityEvent(event)
                }
            } else {
                // After an undo, the timeout still fires an announcement, using a different string
                // resource.
                val commitMsg =
                    snackBarView.resources.getString(R.string.study_view_all_a11y_flashcard_deleted_announcement)
                val manager =
                    snackBarView.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    val event: AccessibilityEvent = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(commitMsg)
                    manager.sendAccessibilityEvent(event)
                }
            }
        }

        snackBarView.setUndoActionListener {
            // The flag is set before dismissing, so any timeout callback that runs afterwards
            // takes the undo branch. The card is then restored at the position it was moved from.
            isUndoed = true
            cardListView.setDeleteStatus(false)
            snackbar.dismiss()
            listener?.onCardPositionChanged(
                card, position
            )
        }
    }

    override fun onCardEdited(card: ViewAllCard, adapterPosition: Int) {
        listener?.onCardEdited(card, adapterPosition)
    }

    /**
     * Like the other overrides here, this forwards to the listener unchanged and does nothing when
     * no listener is set.
     */
    override fun onCardUpdated(card: ViewAllCard, adapterPosition: Int) {
        listener?.onCardUpdated(card, adapterPosition)
    }

    override fun onCardLiked(card: ViewAllCard) {
        listener?.onCardFlagged(card)
    }

    override fun onCardShared(card: ViewAllCard) {
        listener?.onCardShared(card)
    }

    override fun onMoreClicked(card: ViewAllCard) {
        listener?.onCardMoreRequested(card)
    }

    // Every card of the chapter comes with showChapter, so there is no further page to load.
    override fun onLoadMore() {
    }

}
