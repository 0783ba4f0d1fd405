package callback

/**
 * A click handed from the sign-in screens to the app (e.g. the sign-up button).
 */
interface ClickCallback {
    fun onClick()
}
