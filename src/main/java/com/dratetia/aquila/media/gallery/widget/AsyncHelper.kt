package com.dratetia.aquila.media.gallery.widget

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.media.gallery.data.ImageItem

/**
 * The diff callback of the image gallery's list adapter: an image is the same item when its source
 * is, and its row is unchanged while its caption stays expanded or collapsed as it was.
 */
internal object AsyncHelper {
    fun create(): DiffUtil.ItemCallback<ImageItem> = object : DiffUtil.ItemCallback<ImageItem>() {
        override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
            oldItem.src() == newItem.src()

        override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean =
            oldItem.src() == newItem.src() && oldItem.isExpanded == newItem.isExpanded
    }
}
