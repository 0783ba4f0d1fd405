/*
 * Grid layout manager with a fixed column count that catches any IndexOutOfBoundsException thrown
 * during a layout pass. That pass is dropped instead of crashing the app. The views keep whatever
 * state the interrupted pass left behind.
 */
package com.dratetia.libraryview.util

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapperGridLayoutManager(context: Context, columnCount: Int) :
    GridLayoutManager(context, columnCount) {
    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Index errors during layout are deliberately ignored.
        }
    }
}
