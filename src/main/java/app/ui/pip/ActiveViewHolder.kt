/*
 * Holds process-wide weak references to the current picture-in-picture, embedded and full-screen
 * players, so registering a view does not keep it alive. Each setter replaces its slot, and
 * passing null empties the slot.
 */
package app.ui.pip

import com.dratetia.aquila.media.novy.pip.EmbeddedPipVideoView as PipView
import com.dratetia.aquila.media.novy.view.EmbeddedVideoPlayer as FullScreenView
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView as EmbeddedView

import java.lang.ref.WeakReference

object ActiveViewHolder {

    private var pipView: WeakReference<PipView>? = null
    private var embeddedView: WeakReference<EmbeddedView>? = null
    private var fullScreenView: WeakReference<FullScreenView>? = null

    fun setPipView(pipView: PipView?) {
        this.pipView = pipView?.let { WeakReference(it) }
    }

    fun setEmbeddedView(embeddedView: EmbeddedView?) {
        this.embeddedView = embeddedView?.let { WeakReference(it) }
    }

    fun setFullScreenView(fullScreenView: FullScreenView?) {
        this.fullScreenView = fullScreenView?.let { WeakReference(it) }
    }

    fun clearEmbeddedView(embeddedView: EmbeddedView) {
        // The slot is cleared only if the given view is the one registered, so tearing down an
        // older view cannot remove a newer registration.
        if (embeddedView == this.embeddedView?.get()) {
            this.embeddedView?.clear()
            this.embeddedView = null
        }
    }

    fun clearFullScreenView() {
        fullScreenView?.clear()
        fullScreenView = null
    }

    fun clearPipView() {
        pipView?.clear()
        pipView = null
    }
}
