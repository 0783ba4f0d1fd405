/*
 * A one-column grid layout manager built with no context, whose child layout catches
 * IndexOutOfBoundsException from the base layout pass instead of letting it propagate.
 */
package com.dratetia.aqua.mojo

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperGridLayoutManager protected constructor() : GridLayoutManager(null, 1) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Index errors during layout are ignored
        }
    }
}
