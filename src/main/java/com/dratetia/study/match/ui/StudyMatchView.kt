/*
 * Shows a matching game as a series of pages of up to three cards, one StudyMatchItemView per
 * page, stacked in a ViewFlipper. setData splits the first deck it receives into pages, and
 * advancePage builds the page at currentIndex. As each board finishes, the page callbacks move
 * play to the next page or report the end to the MatchEventListener. Attempts are recorded per
 * term in feedbackMap. The index, decks and feedback survive rotation and saved state through a
 * Bundle.
 */
package com.dratetia.study.match.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.ViewFlipper

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView

import listener.MatchEventListener
import com.dratetia.study.match.R
import com.dratetia.study.match.data.StudyFeedback
import com.dratetia.study.match.data.StudyMatchCardData
import com.dratetia.study.match.data.StudyMatchFeedback

import kotlin.math.min

/** This custom view is used to hold the match games. */
class StudyMatchView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), StudyMatchItemView.StudyMatchCallback {
    /**
     * Each page holds up to three cards, cut from solmeTia in order by setData.
     */
    private val pages = ArrayList<List<StudyMatchCardData>>()
    /**
     * Set only from pages.size in setData, so it stays 0 until setData gets non-null displayData.
     */
    var pageCount = 0
        private set
    /**
     * Index of the next page to build, so the page on screen is currentIndex - 1. It can pass
     * pageCount in stand-alone mode or when advancePage is called at the end.
     */
    private var currentIndex = 0
    private var currentCard: StudyMatchItemView? = null
    /**
     * A copy of the latest displayData or restored card data. It is searched to hide a matched
     * card and sized in the fully-attempted check of advancePage.
     */
    private var shuffledCards: ArrayList<StudyMatchCardData>? = null
    private var solmeTia: List<StudyMatchCardData>? = null
    private var deckType: DeckType2? = null
    private var cardCountView: AppCompatTextView? = null
    private var questionContainer: ViewFlipper? = null
    private var viewMode: ViewMode? = null
    private var title: String? = null
    private var subtitle: String? = null
    /**
     * Maps ordinals 0 to 4 in declaration order and any other value to null. Every method that
     * builds a page dereferences deckType with !!, so one of these five values must be set first.
     */
    private fun toDeckType(deckTypeOrdinalValue: Int): DeckType2? = when (deckTypeOrdinalValue) {
        0 -> DeckType2.CUSTOM
        1 -> DeckType2.KEY_TERMS
        2 -> DeckType2.PRACTICE
        3 -> DeckType2.AI_PRACTICE
        4 -> DeckType2.AI
        else -> null
    }

    /**
     * Clearing children first keeps a second inflate from stacking another layout. Both view
     * references are then rebound to the new views.
     */
    private fun inflateLayout(context: Context, @LayoutRes layoutRes: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        cardCountView = findViewById(R.id.cardCount)
        questionContainer = findViewById(R.id.question_container)
    }

    /**
     * @param currentViewIndex - current page index.
     * @param noOfBuckets - total page count for set.
     */
    private fun updateSetLabel(currentViewIndex: Int, noOfBuckets: Int) {
        if (cardCountView != null) {
            // currentIndex counts pages already shown, so with currentIndex 2 and pageCount 4 this
            // reads "Set 2 of 4".
            cardCountView!!.text = "Set $currentViewIndex of $noOfBuckets"
        }
    }

    /**
     * Keyed by term. It is created lazily in onAttempt or replaced by setData and state restore.
     */
    var feedbackMap: MutableMap<String, StudyFeedback>? = null
        private set

    /**
     * Replaces each value in place with asMatchFeedback and returns the same map. The !! requires
     * every entry to convert to a non-null value.
     */
    private fun toMatchFeedback(feedbackMap: MutableMap<String, StudyFeedback>?): MutableMap<String, StudyFeedback>? {
        if (feedbackMap != null && feedbackMap.keys.isNotEmpty()) {
            for (key in feedbackMap.keys) {
                feedbackMap[key] = StudyMatchFeedback.asMatchFeedback(feedbackMap[key])!!
            }
        }
        return feedbackMap
    }

    var eventListener: MatchEventListener? = null
    /**
     * Reports the page on screen again, which is the one before currentIndex.
     */
    override fun onCardsReset() {
        eventListener?.onPageChanged(currentIndex - 1, pageCount)
    }

    /**
     * With pageCount 3 and currentIndex 1, this builds pages[1], shows it, sets currentIndex to 2
     * and labels "Set 2 of 3". Once currentIndex reaches 3, the else branch runs. Outside
     * stand-alone mode that branch needs eventListener to be set.
     */
    override fun onBoardCompleted() {
        if (currentIndex < pageCount) {
            // New card set is available for the game.
            if (eventListener != null) {
                // The listener receives the index of the page about to be shown, before the
                // increment below.
                eventListener!!.onPageChanged(currentIndex, pageCount)
                eventListener!!.onCardSelected(currentIndex)
            }
            currentCard = StudyMatchItemView(context)
            currentCard!!.setDeck(pages[currentIndex], null, deckType!!)
            currentCard!!.callback = this
            currentIndex++
            questionContainer!!.addView(currentCard)
            // Flips to the page view just added.
            questionContainer!!.showNext()
        } else {
            if (ViewMode.STAND_ALONE == viewMode) {
                // currentIndex moves past pageCount, so onSaveInstanceState and
                // onConfigurationChanged skip the card view.
                currentIndex++
            } else {
                // Cards are completed. Notify the host application.
                eventListener!!.onPagesUpdated(feedbackMap, currentIndex, pageCount)
            }
        }
        updateSetLabel(currentIndex, pageCount)
    }

    /**
     * Counts an attempt only while the term has no SUCCESSFUL feedback yet. After success, later
     * attempts leave attempts and points unchanged. points is overwritten, not summed, and
     * bonusGained is only forwarded.
     */
    override fun onAttempt(firstSelectedCardId: String, term: String, status: StudyFeedback.FeedbackStatus, pointsGained: Int, bonusGained: Int, cascadeEvent: Boolean) {
        if (feedbackMap == null) {
            feedbackMap = HashMap()
        }
        var feedback = findFeedback(term)
        if (feedback == null || feedback.status != StudyFeedback.FeedbackStatus.SUCCESSFUL) {
            feedback = if (feedback == null) {
                StudyMatchFeedback.create(term, status, 0)
            } else {
                StudyMatchFeedback.asMatchFeedback(feedback)
            }
            if (feedback != null) {
                feedback.status = status
                feedback.attempts += 1
                feedback.points = pointsGained
                feedbackMap!![term] = feedback
            }
        }
        // Hides only the first card in shuffledCards whose id matches the first selected card.
        if (feedback?.status == StudyFeedback.FeedbackStatus.SUCCESSFUL) {
            var targetCard: StudyMatchCardData? = null
            if (shuffledCards != null) {
                for (cardData in shuffledCards!!) {
                    if (cardData.id == firstSelectedCardId) {
                        targetCard = cardData
                        break
                    }
                }
            }
            if (targetCard != null) {
                targetCard.isVisible = false
            }
        }
        // Forwarding requires eventListener to be set. The attempt count falls back to 0 when no
        // feedback exists.
        if (cascadeEvent) {
            eventListener!!.onFeedbackReceived(firstSelectedCardId, term, status, pointsGained, bonusGained, feedback?.attempts
                    ?: 0)
        }
    }

    /**
     * Returns null both before any feedback exists and for an unknown term.
     */
    fun findFeedback(term: String): StudyFeedback? {
        return if (feedbackMap != null) {
            feedbackMap!![term]
        } else null
    }

    /**
     * Null until the first page view is built.
     */
    val cardDisplayData: List<StudyMatchCardData>?
        get() = if (currentCard != null) {
            currentCard!!.displayData
        } else null

    /**
     * Equals -1 before any page is shown.
     */
    val currentPosition: Int
        get() = currentIndex - 1

    fun getFeedback(): Map<String, StudyFeedback>? {
        return feedbackMap
    }

    fun setTitles(title: String?, subtitle: String?) {
        this.title = title
        this.subtitle = subtitle
    }

    enum class ViewMode {
        TINY_QUIZ, STAND_ALONE
    }

    enum class DeckType2 {
        CUSTOM, KEY_TERMS, PRACTICE, AI_PRACTICE, AI
    }

    /**
     * lastVisitedIndex -1 keeps the current index. Null feedbackMap or displayData leaves the
     * stored values as they are. viewMode, pages and pageCount change only when displayData is
     * given.
     */
    fun setData(lastVisitedIndex: Int = 0,
                displayData: List<StudyMatchCardData>? = null,
                feedbackMap: MutableMap<String, StudyFeedback>? = null,
                receivedWidgetType: ViewMode? = ViewMode.TINY_QUIZ,
                deckTypeOrdinalValue: Int = 0) {
        deckType = toDeckType(deckTypeOrdinalValue)
        if (lastVisitedIndex != -1) {
            this.currentIndex = lastVisitedIndex
        }
        if (feedbackMap != null) {
            this.feedbackMap = toMatchFeedback(feedbackMap)
        }
        if (displayData != null) {
            shuffledCards = ArrayList(displayData)
        }
        if (displayData != null) {
            // Only the first deck sets solmeTia, so later calls that pass shuffledCards do not
            // change the page split.
            if (solmeTia == null) {
                solmeTia = displayData
            }

            // Set control after data is set
            pages.clear()
            viewMode = receivedWidgetType
            val dataSize = 3
            var i = 0
            while (i < solmeTia!!.size) {
                // For 7 cards the loop gives the ranges 0 to 3, 3 to 6 and 6 to 7, so the last
                // page holds one card and pageCount is 3.
                val endIndex = min((solmeTia!!.size).toDouble(), (i + dataSize).toDouble()).toInt()
                // Copies the range so that a page does not share storage with solmeTia.
                pages.add(ArrayList(solmeTia!!.subList(i, endIndex)))
                i += dataSize
            }
            pageCount = pages.size
        }

        // To set if orientation changes case
        updateSetLabel(currentIndex, pageCount)
    }

    /**
     * Needs setData to have built pages with a valid deck type. The page is added without
     * showNext, so the first call shows the first page. At or past the end, only the index and
     * label move.
     */
    fun advancePage() {
        if (currentIndex >= pageCount) {
            currentIndex++
            updateSetLabel(currentIndex, pageCount)
            return
        }
        currentCard = StudyMatchItemView(context)
        val page = pages[currentIndex]
        currentCard!!.setDeck(page, null, deckType!!)
        currentCard!!.callback = this

        // The board is already fully attempted: complete it instead of showing it.
        if (shuffledCards != null && (currentCard!!.attemptCount == shuffledCards!!.size / 2)) {
            currentIndex++
            onBoardCompleted()
            updateSetLabel(currentIndex, pageCount)
            return
        }
        eventListener?.onPageChanged(currentIndex, pageCount)
        questionContainer!!.addView(currentCard)
        currentIndex++
        updateSetLabel(currentIndex, pageCount)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflateLayout(context, R.layout.view_study_match)
        } else {
            inflateLayout(context, R.layout.view_study_match)
        }
        // Rebuilds pages from solmeTia while keeping currentIndex. The page shown again is
        // currentIndex - 1, so a page must already have been shown.
        setData(currentIndex, shuffledCards, feedbackMap, viewMode, deckType?.ordinal ?: 0)
        // With pageCount 3 and currentIndex 2, this rebuilds pages[1]. An index past pageCount, as
        // in stand-alone mode, skips the rebuild.
        if (currentIndex <= pageCount) {
            currentCard = StudyMatchItemView(context)
            val page = pages[currentIndex - 1]
            currentCard!!.setDeck(page, null, deckType!!)
            currentCard!!.callback = this
            eventListener?.onPageChanged(currentIndex - 1, pageCount)
            questionContainer!!.addView(currentCard)
        }
        updateSetLabel(currentIndex, pageCount)
    }

    /**
     * Restore the saved state.
     *
     * @param state Represents a state to be restored.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        // The saved index is the page that was on screen, not currentIndex. So after restoring 2,
        // the next advancePage rebuilds pages[2]. Pages themselves are rebuilt only by a later
        // setData.
        if (state is Bundle) {
            val bundle = state
            currentIndex = bundle.getInt("MatchView.viewIndex")
            solmeTia = bundle.getParcelableArrayList("MatchView.termDef")
            shuffledCards = bundle.getParcelableArrayList("MatchView.shuffleCard")
            // Reads the same "MatchingGame" key that onSaveInstanceState writes, then converts
            // each entry.
            feedbackMap = toMatchFeedback(StudyMatchFeedback.fromBundle(bundle, "MatchingGame")?.toMutableMap())
            val parcelable = bundle.getParcelable<Parcelable>("MatchView.parentState")
            // Falls back to EMPTY_STATE when no parent state was stored.
            super.onRestoreInstanceState(parcelable ?: BaseSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    /**
     * Save the current state.
     *
     * @return Parcelable value.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("MatchView.parentState", super.onSaveInstanceState())
        // Clamped so that a view with currentIndex 0 saves 0 rather than -1.
        bundle.putInt("MatchView.viewIndex", maxOf(0, currentIndex - 1))
        // The cast expects solmeTia to be an ArrayList or null.
        bundle.putParcelableArrayList("MatchView.termDef", solmeTia as ArrayList<StudyMatchCardData>?)
        var cardData: ArrayList<StudyMatchCardData>? = null
        // Past the last page, null is stored, so restore sets shuffledCards to null.
        if (currentIndex <= pageCount && (currentCard != null)) {
            cardData = currentCard!!.displayData
        }
        bundle.putParcelableArrayList("MatchView.shuffleCard", cardData)
        StudyFeedback.saveToBundle(feedbackMap as Map<String?, StudyFeedback?>?, bundle, "MatchingGame")
        return bundle
    }

    companion object {}

    init {
        // Inflating at construction makes the label and flipper exist before setData or
        // advancePage touch them.
        inflateLayout(context, R.layout.view_study_match)
    }
}
