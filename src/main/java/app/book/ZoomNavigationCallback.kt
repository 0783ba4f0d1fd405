/*
 * Lets callers navigate to a location string and register a ZoomStateListener.
 */
package app.book

import chatbot.listeners.ZoomStateListener

interface ZoomNavigationCallback {
    fun navigateToLocation(locationIdentifier:String)
    fun addZoomListener(zoomListener: ZoomStateListener)
}
