/*
 * Click span for the terms-of-use text: it posts -1 to stop any page still loading, then opens a
 * URL from AuthenticationHelper with code 116; a null URL opens nothing.
 */
package auth.login

import android.view.View
import app.auth.config.AuthenticationHelper
import app.span.UnderlineClickableSpan
import com.dratetia.etext.R

class TermsOfUseClickListener(private val fragment: PlusLoginFragment) : UnderlineClickableSpan(true) {
    override fun onClick(
        widget: View
    ) {
        fragment.viewModel.postMessageCode(-1)
        val title = fragment.resources.getString(R.string.pearson_plus_auth_terms_of_use)
        val url = AuthenticationHelper.getEncodedRefreshSecret()
        fragment.openWebView(title, url, 116)
    }
}
