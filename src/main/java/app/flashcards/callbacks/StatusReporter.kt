package app.flashcards.callbacks

/**
 * Reporting callbacks for status, errors, hints and alerts; every message must be a non-null
 * String.
 */
interface StatusReporter {
    /**
     * start showing status
     */
    fun showStatus(message: String)

    /**
     * Show error
     * @param errorTitle -- error title
     * @param errorMessage -- error detail
     * @param errorCode -- error code
     */
    fun showError(errorTitle: String, errorMessage: String, errorCode: Int)

    /**
     * Show hint message
     *
     * @param message -- hint message
     */
    fun showHint(message: String)

    /**
     * Show an alert message
     *
     * @param message -- alert message
     */
    fun showAlert(message: String)
}
