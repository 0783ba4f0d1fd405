/*
 * A RecyclerView for a card stack that accepts only a CardStackLayoutManager. Setting an adapter
 * creates that manager if none exists and moves one shared observer to the new adapter.
 */
package com.dratetia.study.practice.view.cardstackview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cardstack.CardStackHelper
import cardstack.CardStackObserver

class CardStackView
@JvmOverloads
constructor(context: Context?, set: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context!!, set, defStyle) {

    // The same instance is kept so it can be unregistered from the previous adapter.
    private val adapterDataObserver = CardStackObserver(this)

    init {
        init()
    }

    private fun init(){
        val s = CardStackHelper()
        s.attach(this)

        overScrollMode = View.OVER_SCROLL_NEVER
    }

    // Targets the card after the top one; for example, top 3 scrolls to 4.
    fun scrollToNext()
        = if (layoutManager is CardStackLayoutManager){
            val m = layoutManager as CardStackLayoutManager
            smoothScrollToPosition(m.getTopPosition() + 1)
        }else
            Unit

    // Null when no stack manager is set or the top card has no bound view holder.
    val currentChild: View?
        get(){
            return  (layoutManager as? CardStackLayoutManager)?.let {
                findViewHolderForAdapterPosition(it.getTopPosition())?.itemView
            }
        }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Ensures a manager exists before super.setAdapter runs.
        if (layoutManager == null){
            val context = this.context
            layoutManager = CardStackLayoutManager(context)
        }
        if (getAdapter() != null) {
            getAdapter()!!.unregisterAdapterDataObserver(adapterDataObserver)
        }
        if (adapter != null) adapter.registerAdapterDataObserver(adapterDataObserver)

        super.setAdapter(adapter)
    }

    // Null or any other manager throws, so the manager cannot be cleared.
    override fun setLayoutManager(manager: LayoutManager?) {
        if (manager is CardStackLayoutManager)
            super.setLayoutManager(manager)
        else
            throw IllegalArgumentException("CardStackView must be set CardStackLayoutManager.")
    }
}
