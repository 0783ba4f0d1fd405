/*
 * Feeds a list of ImageItem into ImageGalleryViewHolder rows and passes each row's clicks and
 * expand toggles out through two optional callbacks. The position a row reports comes from the tag
 * set in onBindViewHolder. The callbacks are read only when an event fires, so they can be
 * replaced at any time.
 */
package com.dratetia.aquila.media.gallery.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

internal class ImageGalleryAdapter : ListAdapter<ImageItem, ImageGalleryViewHolder>(AsyncHelper.create()) {
    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onToggleListener: ((Int, Boolean) -> Unit)? = null

    /**
     * The id is the position itself, so it is unique within one list but belongs to the slot, not
     * to the item in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageGalleryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_image_gallery_item_v2, parent, false)
        return ImageGalleryViewHolder(itemView).apply {
            // view holder listeners
            setOnItemClickListener { onItemClickListener?.invoke(it) }
            setOnToggleListener { position, isExpanded ->
                onToggleListener?.invoke(
                    position,
                    isExpanded
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ImageGalleryViewHolder, position: Int) {
        // Stored so the holder can report its position when clicked; ImageGalleryViewHolder reads
        // it back with itemView.tag as Int.
        holder.itemView.tag = position
        holder.bind(getItem(position))
    }

    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setOnToggleListener(listener: ((Int, Boolean) -> Unit)?) {
        onToggleListener = listener
    }
}
