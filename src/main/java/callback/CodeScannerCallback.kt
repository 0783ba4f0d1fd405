package callback

/**
 * The "sign in with QR code" button of the sign-in screens: onClick opens the app's scanner;
 * AuthenticationHelper.dismissCodeScanner (the button's only caller, through LoginViewModel.resetSession) calls
 * dismiss: one method under the two names its callers use, so dismiss hands the click on.
 */
interface CodeScannerCallback : ClickCallback {
    fun dismiss() = onClick()
}
