/*
 * Binds a mutable list of CourseItem to carousel cards built in code, using one card type for
 * every row. Each bind passes the item, the adapter's current handler and the adapter itself, so a
 * card can clear every selection through resetSelection.
 */
package com.dratetia.aqua.mojo.channels

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class CourseCarouselItemAdapter(var itemHandler: CourseCarouselHandler?) :
    RecyclerView.Adapter<CourseCarouselItemAdapter.CarouselViewHolder>() {
    var list: MutableList<CourseItem> = mutableListOf()

    override fun getItemCount(): Int {
        return list.count()
    }

    fun resetSelection() {
        for (i in list.indices) {
            if (list[i].isSelected) list[i].isSelected = false
        }

        // Rebinds every row so that the cards drop their selected colors.
        notifyItemRangeChanged(0, list.size)
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val context = parent.context
        val id = CourseCarouselItem(context)
        return CarouselViewHolder(id)
    }

    inner class CarouselViewHolder(cardImageItem: CourseCarouselItem) : RecyclerView.ViewHolder(cardImageItem) {
        private val courseCarouselItem: CourseCarouselItem = cardImageItem;

        fun bind(item: CourseItem, position: Int) {
            // Reads itemHandler at bind time, so a new handler reaches only rows bound after the
            // change.
            courseCarouselItem.initialize(item, itemHandler, position, this@CourseCarouselItemAdapter)
        }
    }
}
