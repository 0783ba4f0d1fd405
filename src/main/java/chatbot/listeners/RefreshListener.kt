package chatbot.listeners

/**
 * Listener notified of a refresh request.
 */
interface RefreshListener {
    /**
     * Takes no arguments; each implementation decides what a refresh reloads.
     */
    fun onRefresh()
}
