/*
 * Opens the fragment's faqUrl by starting an ACTION_VIEW intent, so the system chooses the app
 * that shows it.
 */
package brisabex.chat.fragment

import android.content.Intent
import android.net.Uri

class OpenUrlHandler(
    private val fragment: BrisaBexFragment
) {
    fun onOpenUrl(){
        val i = Intent(Intent.ACTION_VIEW, Uri.parse(fragment.faqUrl))
        fragment.startActivity(i)
    }
}
