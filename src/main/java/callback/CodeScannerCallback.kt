package callback

/**
 * The "sign in with QR code" button of the sign-in screens: onClick opens the app's scanner;
 * AuthenticationHelper.dismissCodeScanner calls dismiss.
 */
interface CodeScannerCallback : ClickCallback {
    fun dismiss() {}
}
