/*
 * Shows a confirmation screen for deleting a deck or a card and, when the delete button is tapped,
 * passes the item and an analytics event to the navigator's header listener. onCreate builds a
 * FlashcardNavigator and registers this fragment as its progress and card listener. onCreateView
 * reads the item, the event kind and the deck type, then sets titles and image visibility. onClick
 * locks orientation, shows progress and calls updateDeck or updateCard depending on the event
 * string. The status callbacks then hide progress and either close the activity or show an error
 * dialog.
 */
package app.createdeck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.analytics.flashcard.FlashcardEvents
import app.flashcards.analytics.AnalyticsEvent
import app.flashcards.analytics.AppType
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import ui.util.UiHelper

/**
 * Fragment that asks the user to confirm deleting a deck or a card.
 */
class DeleteFragment : Fragment(), View.OnClickListener, DeckFeedback, StatusReporter {

    private var deck: Deck? = null
    private var controller: FlashcardNavigator? = null
    private var presenter: DeckCardEvents? = null
    private var card: Card? = null
    /**
     * Only "delete deck", "delete deck long press", "delete card" and "delete card long press"
     * lead to a deletion call in onClick. Any other value also gets the card texts in
     * onCreateView.
     */
    private var event: String? = null
    private lateinit var titleText: TextView
    private lateinit var titleView: TextView
    private lateinit var deleteButton: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var backgroundImage: ImageView
    private lateinit var frontImageView: ImageView
    private lateinit var mainScrollView: ScrollView
    /**
     * Sent only with the card-deletion analytics event. It is saved and restored under the same
     * "deck type" key used for the argument.
     */
    private var deckType: String = ""

    override fun showInfo(message: String) {}

    /**
     * Reached through the listeners registered in onCreate. It hides progress, resets orientation
     * after a delay of 500 and finishes the hosting activity, which ends the delete flow.
     */
    override fun showNotice(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500)
        activity?.finish()
    }

    /**
     * Unlike the notice and hint paths, this leaves the screen open behind an error dialog, and it
     * resets orientation after a longer delay of 1000.
     */
    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase)
            .showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).resetOrientationDelayed(1000)
    }

    /**
     * Same body as showError.
     */
    override fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase)
            .showErrorDialog(errorTitle, errorMessage)
        (activity as ActivityBase).resetOrientationDelayed(1000)
    }

    override fun showAlert(message: String) {
    }

    override fun showDeckAlert(message: String, deck : Deck?) {}

    override fun showDeckInfo(message: String, deck : Deck?) {}

    /**
     * Same body as showNotice, so a hint also closes the activity.
     */
    override fun showHint(message: String) {
        UiHelper.hideProgressBarOnUiThread(activity!!, progressBar)
        (activity as ActivityBase).resetOrientationDelayed(500)
        activity?.finish()

    }

    override fun showStatus(message: String) {

    }

    override fun onClick(v: View?) {
        var analytics : AnalyticsEvent? = null

        if (v == deleteButton) {
            // Reads headerListener again at click time instead of reusing the value captured in
            // onCreate.
            presenter = controller?.headerListener
            (activity as ActivityBase).fixOrientation()
            // The progress bar stays visible until one of the status callbacks hides it.
            UiHelper.showProgressBarOnUiThread(activity!!, progressBar)

            when (event) {
                "delete deck", "delete deck long press" -> {
                    // The deck path needs the progress listener, because it is passed on as the
                    // callback for updateDeck.
                    if (presenter != null && controller?.progressListener != null && deck != null) {
                        val id = deck?.deckId
                        if (id != null) {
                            analytics = FlashcardEvents.deleteDeckEvent(
                                id
                            )
                        }
                        // analytics stays null when the deck has no id, so no update is sent
                        // without one.
                        if (analytics != null) {
                            presenter?.updateDeck(
                                deck = deck!!,
                                deckCallback = controller!!.progressListener!!,
                                event = analytics
                            )
                        }
                    }
                }

                "delete card", "delete card long press" -> {
                    if (presenter != null && controller?.cardListener != null && card != null) {
                        val id = card?.id
                        val deckId = card?.deck?.deckId
                        // Both the card's own id and its owning deck's id are needed to build the
                        // analytics event.
                        if (deckId != null && id != null) {
                            analytics = FlashcardEvents.deleteCardInEditEvent(
                                deckId,
                                id,
                                deckType
                            )
                        }

                        if (analytics != null) {
                            presenter?.updateCard(
                                card = card!!,
                                cardCallback = controller!!.cardListener!!,
                                event = analytics
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The navigator is created per fragment instance. These registrations must happen before any
     * click, because onClick reads progressListener and cardListener from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = FlashcardNavigator()
        presenter = controller?.headerListener
        controller!!.setProgressListener(this)
        controller!!.setCardListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Arguments give the initial values. The savedInstanceState block below replaces them when
        // the fragment is recreated.
        deck = arguments?.getParcelable("deck")
        card = arguments?.getParcelable("card")
        event = arguments?.getString("event").toString()
        deckType = arguments?.getString("deck type","") ?: ""

        val view = inflater.inflate(R.layout.fragment_delete_card, container, false)
        (activity as ActivityBase).hideSoftKeyboard()
        // The title view belongs to the activity's layout, not the inflated fragment view, so it
        // is looked up on the activity.
        titleView = activity!!.findViewById(R.id.activityCard_titleTextView)
        mainScrollView = view.findViewById(R.id.deleteScreen_mainScrollView)
        deleteButton = view.findViewById(R.id.fragDelete_buttonDelete)
        titleText = view.findViewById(R.id.fragDelete_titleText)
        progressBar = view.findViewById(R.id.progressBar)
        backgroundImage = view.findViewById(R.id.backgroundImageView)
        frontImageView = view.findViewById(R.id.contentImageView)

        // When touch exploration is active, the activity hides its title bar after a delay.
        if (getContext() != null && UiHelper.isTouchExplorationActive(getContext()!!) ) {
            (activity as ActivityBase).hideTitleBarDelayed()
        }

        if (savedInstanceState != null) {
            deck = savedInstanceState.getParcelable("deck-object")
            card = savedInstanceState.getParcelable("card-object")
            event = savedInstanceState.getString("event")
            deckType = savedInstanceState.getString("deck type", "")
        }

        // Only the two deck events select deck texts. Every other value, including null, gets the
        // card texts.
        if (event == "delete deck" || event == "delete deck long press") {
            titleView.text = getString(R.string.delete_deck)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        } else {
            titleView.text = getString(R.string.delete_card)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteFlashcard)
            // titleText is set only for cards, so a deck deletion shows whatever text the layout
            // defines.
            titleText.text = getString(R.string.deleteCard_titleText)
        }

        // Only STANDARD mode changes the images. On tablets they are GONE, freeing their space,
        // and the scroll view gets 20 bottom padding. On phones they are INVISIBLE and keep their
        // space.
        if ((activity as ActivityBase).getDeckMode() == AppType.STANDARD) {
            // A null context counts as not a tablet.
            val result: Boolean = getContext()?.let { (activity as ActivityBase).isTablet(it) } ?: false
            if (result) {
                backgroundImage.visibility = View.GONE
                frontImageView.visibility = View.GONE
                mainScrollView.setPadding(0, 0, 0, 20)
            } else {
                backgroundImage.visibility = View.INVISIBLE
                frontImageView.visibility = View.INVISIBLE
            }
        }

        deleteButton.setOnClickListener(this)
        return view
    }


    /**
     * Deck and card use keys ("deck-object", "card-object") that differ from the argument keys
     * ("deck", "card"). Only the savedInstanceState branch in onCreateView reads them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("deck-object",  deck)
        outState.putParcelable("card-object", card)
        outState.putString("event", event)
        outState.putString("deck type", deckType)
    }

    companion object {
        private val TAG = DeleteFragment::class.java.simpleName
        fun getTag() = TAG
    }

}
