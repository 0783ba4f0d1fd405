package chatbot.listeners

import com.dratetia.altair.sdk.model.ViewState

/**
 * Listener notified of view state changes.
 */
interface ViewStateListener {
    /**
     * The new view state may be null, so implementations must handle that.
     */
    fun onViewStateChanged(viewState: ViewState?)
}
