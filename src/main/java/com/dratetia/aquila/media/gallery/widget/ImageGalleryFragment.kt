/*
 * Base fragment that keeps its activity as the position listener when that activity implements
 * OnPositionSelectedListener; subclasses reach it through getListener.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import androidx.fragment.app.Fragment

open class ImageGalleryFragment : Fragment(){

    private var listener: OnPositionSelectedListener? = null

    protected fun getListener(): OnPositionSelectedListener? {
        return listener
    }

    fun isSelectionEnabled(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Stays null when the activity doesn't implement the interface.
        listener = activity as? OnPositionSelectedListener
    }

    interface OnPositionSelectedListener {

        fun onPositionSelected(position: Int)
    }

    companion object
}
