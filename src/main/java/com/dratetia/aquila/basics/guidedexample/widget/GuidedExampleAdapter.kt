/*
 * Shows guided example steps in a RecyclerView, each row holding a MathMlTextView and a separator
 * view. The caller passes the step list and how many of its entries to show through setSteps.
 * onBindViewHolder hands each entry to the holder's bind, which updates the separator at once and
 * defers the text, alignment and fade through a post on the text view.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.GuidedExampleContent
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class GuidedExampleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var stepList: ArrayList<GuidedExampleContent> = arrayListOf()
    /**
     * Returned instead of stepList.size, so only positions 0 until itemCount are bound; it must
     * not exceed the list size, or stepList[position] throws IndexOutOfBoundsException.
     */
    private var itemCount: Int = 0

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun onBindViewHolder(holderView: RecyclerView.ViewHolder, position: Int) {
        val holder = holderView as GuidedExampleViewHolder
        val content = stepList[position]
        // Always passes true, so every bound row fades and scales in.
        holder.bind(content, true)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_guided_example_item, parent, false)
        return GuidedExampleViewHolder(view)
    }

    /**
     * Replaces the list reference and sends no change notification, so the RecyclerView sees the
     * new data only once the caller notifies the adapter.
     */
    fun setSteps(stepList: ArrayList<GuidedExampleContent>, itemCount: Int) {
        this.stepList = stepList
        this.itemCount = itemCount
    }

    class GuidedExampleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            private fun applyContent(
                guidedExampleContent: GuidedExampleContent,
                holder: GuidedExampleViewHolder,
                isItemAdded: Boolean
            ) {
                // A null or unmatched alignment leaves the gravity as it was, which on a recycled
                // holder is whatever an earlier step set.
                when(guidedExampleContent.alignment?.lowercase()) {
                    "left" -> holder.contentView.gravity = Gravity.START
                    "center" -> holder.contentView.gravity = Gravity.CENTER
                    "right" -> holder.contentView.gravity = Gravity.END
                }
                holder.contentView.setContent(GuidedExampleContent.from(guidedExampleContent))

                if (isItemAdded) {
                    val animation =
                        ObjectAnimator.ofFloat(holder.contentView, View.ALPHA, 0f, 1f).setDuration(500)
                    animation.start()
                } else {
                    val animation =
                        ObjectAnimator.ofFloat(holder.contentView, View.ALPHA, 1f, 0f).setDuration(300)
                    animation.start()
                }
            }
        }

        private val contentView: MathMlTextView = itemView.findViewById(R.id.item)
        private val separator: View = itemView.findViewById(R.id.separator)

        fun bind(guidedExampleContent: GuidedExampleContent, isItemAdded: Boolean) {
            // Posted to the text view's message queue, so content and fade run after binding
            // returns, while the separator below is updated immediately.
            contentView.post { applyContent(guidedExampleContent, this, isItemAdded) }

            separator.visibility = if (guidedExampleContent.showSeparator) View.VISIBLE else View.GONE

            if (guidedExampleContent.showSeparator) {
                val scale =
                    if (isItemAdded) ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) else ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                scale.duration = 700
                // Keeps the end scale once the animation finishes, so a shrunk separator stays at
                // zero size although still VISIBLE.
                scale.fillAfter = true
                separator.startAnimation(scale)
            }
        }
    }
}
