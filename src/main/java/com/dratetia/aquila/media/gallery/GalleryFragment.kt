/*
 * A fragment with no content of its own; newInstance returns one retained across configuration
 * changes.
 */
package com.dratetia.aquila.media.gallery

import androidx.fragment.app.Fragment

class GalleryFragment : Fragment() {

    companion object {
        fun newInstance(): GalleryFragment {
            val fragment = GalleryFragment()
            fragment.retainInstance = true
            return fragment
        }
    }
}
