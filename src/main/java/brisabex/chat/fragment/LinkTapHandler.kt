/*
 * Handles a link tapped in chat content on the main looper. It passes the link's type, value and
 * element id to the action listener, then reports an analytics event with the session id, the link
 * count and the value.
 */
package brisabex.chat.fragment

import android.os.Handler
import android.os.Looper
import com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview.LinkItem
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel

internal class LinkTapHandler(private val fragment: BrisaBexFragment) :
    Function1<LinkItem, Unit> {
    override fun invoke(linkItem: LinkItem) {
        onLinkTap(linkItem)
    }

    private fun onLinkTap(linkItem: LinkItem) {
        // Posting defers the work to the main thread, so it runs after invoke has returned.
        Handler(Looper.getMainLooper()).post {
            trackLinkTap(linkItem, fragment)
        }
    }

    private fun trackLinkTap(linkItem: LinkItem, fragment: BrisaBexFragment) {
        // Null fields become empty strings, so the listener always receives non-null text.
        val type = linkItem.type ?: ""
        val value = linkItem.value ?: ""
        val elementid = linkItem.elementid ?: ""
        BrisaBexFragment.getActionListener(fragment)?.onLinkTapped(
            type = type,
            value = value,
            elementId = elementid,
        )
        // The link's value is reported in the imageSource field.
        val uiModel = AnalyticsModel(
            sessionId = fragment.viewModel.analyticsSessionId,
            linkCount = linkItem.linkCount.toString(),
            imageSource = value
        )
        BrisaBexFragment.getChatListener(fragment)?.onLinkClickListenerEvent(uiModel)

    }
}
