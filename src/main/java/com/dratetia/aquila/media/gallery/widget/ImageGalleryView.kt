/*
 * Hosts a vertical list of gallery images and remembers which captions the user expanded, keyed by
 * list position. Toggle events from the adapter write into toggleStates. onSaveInstanceState and
 * onRestoreInstanceState carry that map across recreation as two parallel arrays, and setValues
 * copies it onto the items before submitting them. The list stays hidden until a non-empty list is
 * set.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageGalleryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * These lambdas read positionClickListener and toggleStates only when an event fires, after
     * every property is initialised, so declaring those fields further down works.
     */
    private val adapter = ImageGalleryAdapter().apply {
        setOnItemClickListener { positionClickListener?.invoke(it) }
        setOnToggleListener { position, isExpanded -> toggleStates[position] = isExpanded }
        setHasStableIds(true)
    }

    private var positionClickListener: ((Int) -> Unit)? = null
    /**
     * Maps list position to expanded state; only positions the user toggled appear here.
     */
    private var toggleStates: MutableMap<Int, Boolean> = mutableMapOf()

    private val recyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_gallery, this, true)
        recyclerView = initRecyclerView().apply {
            // Hidden until setValues receives a non-empty list.
            visibility = View.GONE
            addItemDecoration(GalleryDividerDecoration(context))
        }
    }

    private fun initRecyclerView(): RecyclerView {
        return (findViewById<RecyclerView>(R.id.image_list)).apply {
            setHasFixedSize(true)
            adapter = this@ImageGalleryView.adapter

            // Both animator durations are set to 0
            (getItemAnimator() as SimpleItemAnimator).apply {
                // With zero durations, a change or move is applied at once instead of being
                // animated.
                changeDuration = 0L
                moveDuration = 0L
            }

            layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        }
    }

    fun setOnPositionClickListener(listener: ((Int) -> Unit)?) {
        positionClickListener = listener
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // The parent's own state is nested under its own key; if it is missing, the empty
            // state is used.
            super.onRestoreInstanceState(state.getParcelable<Parcelable>(STATE_KEY_PARENT_VIEW) ?: BaseSavedState.EMPTY_STATE)
            val toggleStateId: IntArray = state.getIntArray(KEY_TOGGLE_ARR_KEY) ?: intArrayOf()
            val count: Int = toggleStateId.size
            val toggleStateVal: BooleanArray? = state.getBooleanArray(KEY_TOGGLE_STATE_VAL)
            // Entry i of the id array pairs with entry i of the value array, so ids [2, 5] and
            // values [true, false] restore {2=true, 5=false}. With no ids, the current map is
            // kept.
            if (count > 0) {
                toggleStates = mutableMapOf()
                for (i in 0 until count) {
                    toggleStates[toggleStateId[i]] = toggleStateVal!![i]
                }
            }
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        return Bundle().apply {
            putParcelable(STATE_KEY_PARENT_VIEW, super.onSaveInstanceState())
            // The arrays are written only when something was toggled; with no id array, restore
            // keeps its map.
            if (!toggleStates.isEmpty()) {
                val toggleStateId = toggleStates.keys.toIntArray()
                val toggleStateVal = BooleanArray(toggleStateId.size) {
                    toggleStates[toggleStateId[it]]!!
                }
                putIntArray(KEY_TOGGLE_ARR_KEY, toggleStateId)
                putBooleanArray(KEY_TOGGLE_STATE_VAL, toggleStateVal)
            }
        }
    }

    fun setValues(imageItemList: List<ImageItem>) {
        if (!toggleStates.isEmpty()) {
            for (key in toggleStates.keys) {
                // getOrNull skips stored positions past the end of the new list, such as position
                // 5 in a three-item list. The flag is set on the item before it is submitted.
                imageItemList.getOrNull(key)?.isExpanded = toggleStates[key]!!
            }
        }
        adapter.submitList(imageItemList)
        recyclerView.visibility = if (imageItemList.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val STATE_KEY_PARENT_VIEW = "ImageGalleryView.PARENT_STATE"
        private const val KEY_TOGGLE_ARR_KEY = "ImageGalleryView.TOGGLE_STATE_ID"
        private const val KEY_TOGGLE_STATE_VAL = "ImageGalleryView.KEY_TOGGLE_STATE_VAL"
    }
}
