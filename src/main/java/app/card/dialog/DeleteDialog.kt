/*
 * Shows a confirmation dialog that deletes either a whole deck or a single card, choosing card
 * mode whenever a card was supplied. newInstance packs the deck, card and deck type into
 * arguments, onCreate reads them, and onCreateView builds a FlashcardNavigator, takes the
 * controller and listeners from it, inflates the themed layout and calls updateUi. Pressing delete
 * sends a delete event through the controller. The dialog registers itself with the navigator as
 * progress and card listener: showNotice and showHint close it and refresh, while the error
 * callbacks keep it open and show an error dialog.
 */
package app.card.dialog

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.flashcards.analytics.AppType
import app.flashcards.analytics.FlashcardsSettings
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Refreshable
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import app.analytics.flashcard.FlashcardEvents
import com.melvivik.flashcards.lib.R
import com.melvivik.flashcards.lib.model.Card
import com.melvivik.flashcards.lib.model.Deck
import com.melvivik.flashcards.lib.view.activity.ActivityBase
import flashcards.nav.FlashcardNavigator
import ui.util.UiHelper

open class DeleteDialog() : DialogFragment(), View.OnClickListener, DeckFeedback, StatusReporter {

    private var deck: Deck? = null
    private var themeProvider: ActivityBase.ThemeProvider? = null
    private var controller: DeckCardEvents? = null
    private var card: Card? = null
    private var dismissListener: Refreshable? = null
    private var dataSource: FlashcardNavigator? = null

    private lateinit var frontImageView: ImageView
    private lateinit var backgroundImage: ImageView
    private lateinit var closeButton: ImageButton
    private lateinit var deleteButton: Button
    private lateinit var deleteTitle: TextView
    private lateinit var progress: ProgressBar
    private lateinit var mainScrollView: ScrollView
    private lateinit var title: TextView

    /**
     * Passed to the card delete event as its deck type; empty when the argument is absent.
     */
    private var deckType: String = ""
    private var style: AppType = AppType.MOJO
    /**
     * onClick treats "delete card" and "delete card long press" alike; an empty restored value
     * matches neither delete branch, so pressing delete then does nothing, while updateUi shows
     * the card texts.
     */
    private var deleteAction: String = "delete deck"

    /**
     * Needs the views bound, so it runs only at the end of onCreateView. In deck mode deleteTitle
     * keeps its layout text.
     */
    private fun updateUi() {
        if (deleteAction == "delete deck") {
            title.text = getString(R.string.delete_deck)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteDeck)
        } else {
            title.text = getString(R.string.delete_card)
            deleteButton.contentDescription = getString(R.string.contentDescription_deleteFlashcard)
            deleteTitle.text = getString(R.string.deleteCard_titleText)
        }

        if (style == AppType.STANDARD) {
            backgroundImage.visibility = View.GONE
            frontImageView.visibility = View.GONE
            // setPadding takes pixels, so this is 20 pixels of bottom padding whatever the screen
            // density.
            mainScrollView.setPadding(0, 0, 0, 20)
        }
    }

    override fun showDeckInfo(message: String, deck: Deck?) {
        // no-op
    }

    override fun showStatus(message: String) {
        // no-op
    }

    override fun showAlert(message: String) {
        // no-op
    }

    /**
     * Only the progress change is posted to the UI thread; dismiss and refresh run on the calling
     * thread.
     */
    override fun showNotice(message: String) {
        activity?.runOnUiThread { progress.visibility = View.GONE }
        dismiss()
        dismissListener?.refresh()
        UiHelper.scheduleOrientationReset(500, activity)
    }

    /**
     * Unlike the success callbacks, this leaves the delete dialog open, so the user can retry or
     * close it.
     */
    override fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread {
            progress.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500, activity)

            fragmentManager?.let { fm ->
                UiHelper.showErrorDialog(errorTitle, errorMessage, fm)
            }
        }
    }

    override fun showDeckAlert(message: String, deck: Deck?) {
        // no-op
    }

    override fun showInfo(message: String) {
        // no-op
    }

    /**
     * Behaves the same as showErrorDialog.
     */
    override fun showError(errorTitle: String, errorMessage: String, errorCode: Int) {
        activity?.runOnUiThread {
            progress.visibility = View.GONE
            UiHelper.scheduleOrientationReset(500, activity)
            fragmentManager?.let { fm ->
                UiHelper.showErrorDialog(errorTitle, errorMessage, fm)
            }
        }
    }

    /**
     * Same success path as showNotice.
     */
    override fun showHint(message: String) {
        activity?.runOnUiThread { progress.visibility = View.GONE }
        dismiss()
        dismissListener?.refresh()
        UiHelper.scheduleOrientationReset(500, activity)
    }

    /**
     * Matches by identity against the bound buttons, so it relies on onCreateView having run.
     */
    override fun onClick(view: View?) {
        when (view) {
            closeButton -> dismiss()
            deleteButton -> {
                if (deleteAction == "delete deck") {
                    val listener = dataSource?.progressListener
                    val deckToDelete = deck
                    // If the controller, the listener or the deck is missing, the click is ignored
                    // and nothing is shown to the user.
                    if (controller != null && listener != null && deckToDelete != null) {
                        val deckId = deckToDelete.deckId
                        // A deck without an id yields no event, so no update is sent.
                        val event = if (deckId != null) {
                            FlashcardEvents.deleteDeckEvent(deckId)
                        } else {
                            null
                        }
                        if (event != null) {
                            controller?.updateDeck(deckToDelete, listener, event)
                        }
                    }
                } else if (deleteAction == "delete card" || deleteAction == "delete card long press") {
                    if (controller != null) {
                        val cardListener = dataSource?.cardListener
                        val currentCard = card
                        val cardId = currentCard?.id
                        val deckId = currentCard?.deck?.deckId
                        // Both ids must exist; for example, a card whose deck is null produces no
                        // event and the click does nothing.
                        val event = if (deckId != null && cardId != null) {
                            FlashcardEvents.deleteCardInEditEvent(deckId, cardId, deckType)
                        } else {
                            null
                        }
                        if (cardListener != null && currentCard != null && event != null) {
                            controller?.updateCard(currentCard, cardListener, event)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // These keys differ from the ones onSaveInstanceState uses; the saved values are read back
        // in onCreateView instead.
        deck = args?.getParcelable("DialogDelete.deck")
        card = args?.getParcelable("DialogDelete.card")
        deckType = args?.getString("DialogDelete.deckType", "") ?: ""

        // determine action
        deleteAction = if (card != null) "delete card" else "delete deck"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the close button or a back press can dismiss the dialog.
        dialog?.setCanceledOnTouchOutside(false)

        // A new navigator is built on every view creation, replacing the controller, listeners and
        // theme provider from any earlier view.
        val navigator = FlashcardNavigator()
        dataSource = navigator

        themeProvider = navigator.callback
        controller = navigator.headerListener
        dismissListener = FlashcardsSettings.closeCallback

        navigator.setProgressListener(this)
        navigator.setCardListener(this)

        // A null app type falls back to MOJO, which keeps the images shown.
        style = navigator.config.appType ?: AppType.MOJO

        // Inflate
        val wrapper = themeProvider?.let { provider ->
            ContextThemeWrapper(activity, provider.getThemeResId())
        }
        // Applies the theme to the host activity as well as to the inflater context.
        themeProvider?.let { provider ->
            activity?.setTheme(provider.getThemeResId())
        }

        val root = inflater.cloneInContext(wrapper).inflate(R.layout.dialog_delete, container, false)

        // Views
        closeButton    = root.findViewById(R.id.dialogDelete_buttonClose)
        deleteButton   = root.findViewById(R.id.dialogDelete_buttonDelete)
        progress       = root.findViewById(R.id.progressBar)
        backgroundImage= root.findViewById(R.id.backgroundImageView)
        frontImageView = root.findViewById(R.id.contentImageView)
        deleteTitle    = root.findViewById(R.id.dialogDelete_titleText)
        mainScrollView = root.findViewById(R.id.deleteScreen_mainScrollView)

        closeButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)

        // Title
        title = root.findViewById(R.id.dialogDelete_title)

        // Restore state
        savedInstanceState?.let { saved ->
            deleteAction = saved.getString("event") ?: ""
            // onCreateView runs after onCreate, so these saved values replace the ones read from
            // the arguments; a missing key yields an empty string or null.
            deckType     = saved.getString("deck type") ?: ""
            deck         = saved.getParcelable("deck")
            card         = saved.getParcelable("card")
        }

        // Runs after the restore so that the texts follow the restored action.
        updateUi()
        return root
    }

    /**
     * The keys must match those read in onCreateView; "event" holds the delete action.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("deck", deck)
        outState.putString("event", deleteAction)
        outState.putString("deck type", deckType)
        outState.putParcelable("card", card)
        super.onSaveInstanceState(outState)
    }

    companion object Factory {
        /**
         * deckTypeForGA becomes deckType. If both deck and card are given, the dialog deletes the
         * card.
         */
        fun newInstance(deck: Deck?, card: Card?, deckTypeForGA: String): DeleteDialog {
            val dialog = DeleteDialog()
            val args = Bundle()
            args.putParcelable("DialogDelete.deck", deck)
            args.putParcelable("DialogDelete.card", card)
            args.putString("DialogDelete.deckType", deckTypeForGA)
            dialog.arguments = args
            return dialog
        }
    }
}
