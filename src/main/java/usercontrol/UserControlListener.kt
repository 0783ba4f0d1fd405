/*
 * Declares the callbacks through which the animation view reports playback, zoom, long-description
 * and accessibility-focus events.
 */
package usercontrol

import com.dratetia.aquila.media.uca.data.Gallery

/**
 * Interaction with UserControlAnimationView
 */

interface UserControlListener {
    fun onPlaybackPlay()
    fun onPlaybackPause()
    fun onZoomIn()
    fun onZoomOut()
    fun showLongDescription(gallery: Gallery?)
    fun notifyTouchExplorationFocus()
}
