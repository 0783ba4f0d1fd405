/*
 * Click span for the sign-up text set up by setupLegalTexts. When
 * AuthenticationHelper.isSignUpButtonEnabled is true, it clears the view-model session. Otherwise
 * it asks for the preset screen, passing whether the screen state equals 21, and sends an
 * analytics event.
 */
package auth.login

import android.os.Bundle
import android.view.View
import app.auth.config.AuthenticationHelper
import app.span.UnderlineClickableSpan

class SignUpClickListener(private val fragment: PlusLoginFragment) : UnderlineClickableSpan(true) {
    override fun onClick(widget: View) {
        val mobileLoginEnabled = AuthenticationHelper.isSignUpButtonEnabled()
        if (mobileLoginEnabled) {
            fragment.viewModel.clearSession()
        } else {
            fragment.viewModel.showPresetScreen(
                fragment.viewModel.screenStateLiveData.value == 21
            )
            val args = Bundle()
            args.putString("screen_name", "Create Acme Reader Account")
            args.putString("event_action", "Open Screen")
            AuthenticationHelper.deliverEvent(args)
        }
    }
}
