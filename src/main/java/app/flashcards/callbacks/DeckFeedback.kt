package app.flashcards.callbacks

import com.melvivik.flashcards.lib.model.Deck

/**
 * Deck-related feedback. Deck arguments are nullable, so implementations must handle a message
 * with no deck. Titles and messages are never null.
 */
interface DeckFeedback {

    /**
     * Show a notice message
     *
     * @param message -- notice message
     */
    fun showNotice(message: String)

    /**
     * Show error dialog
     * @param errorTitle -- error title
     * @param errorMessage -- error detail
     * @param errorCode -- error code
     */
    fun showErrorDialog(errorTitle: String, errorMessage: String, errorCode: Int)

    /**
     * Show Deck Alert
     * @param message
     * @param deck
     */
    fun showDeckAlert(message: String, deck: Deck?)

    /**
     * Show Info
     *
     * @param message
     */
    fun showInfo(message: String)

    /**
     * Show Deck Info
     * @param message
     * @param deck
     */
    fun showDeckInfo(message: String, deck: Deck?)

}
