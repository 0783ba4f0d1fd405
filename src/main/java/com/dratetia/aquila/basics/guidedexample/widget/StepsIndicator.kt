/*
 * Draws a pill-shaped container holding a vertical list of circular progress indicators, one per
 * step of a guided example. setAdapter builds the list for a given number of steps. updateProgress
 * then fills every step before the current one, shows the given progress on the current one and
 * empties the later ones. Taps report the indicator's position through an
 * OnPositionSelectedListener, which may be set before or after setAdapter. The color comes from
 * the background_color attribute, and the rounded background is rebuilt on each layout because its
 * radius depends on the width.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.OnPositionSelectedListener
import com.dratetia.aquila.basics.R
import viewbinding.CircleProgressBinding
import viewbinding.StepsIndicatorBinding

class StepsIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: StepsIndicatorBinding

    private var onStepClickListener: OnPositionSelectedListener? = null

    private var backgroundColor: Int = 0

    private var adapter: StepsAdapter? = null

    init {
        binding =
            StepsIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

        val array = context.obtainStyledAttributes(
            attrs, R.styleable.StepsIndicator
        )
        // Falls back to the step_indicator_background color resource when the attribute is absent;
        // recycle afterwards returns the TypedArray once it has been read.
        backgroundColor = array.getColor(
            R.styleable.StepsIndicator_background_color,
            ContextCompat.getColor(context, R.color.step_indicator_background)
        )
        array.recycle()
    }

    private fun createBackground(backgroundColor: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // Integer half of the width, so that the ends are fully rounded
        gradientDrawable.cornerRadii = floatArrayOf(
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat(),
            (width / 2).toFloat()
        )
        gradientDrawable.setColor(backgroundColor)
        return gradientDrawable
    }

    fun updateProgress(step: Int, progress: Int) {
        // Does nothing until setAdapter has created an adapter.
        adapter?.setProgress(step, progress)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Built here rather than in init because width is 0 until the view has been laid out.
        background = createBackground(backgroundColor)
    }

    fun setAdapter(steps: Int) {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = StepsAdapter(context, steps)
        // Reattaches a listener that was set before this adapter existed.
        onStepClickListener?.let { adapter?.setListener(it) }
        binding.recyclerView.adapter = adapter
    }

    fun setOnStepClickListener(onStepClickListener: OnPositionSelectedListener) {
        this.onStepClickListener = onStepClickListener
        adapter?.setListener(onStepClickListener)
    }

    private class StepsAdapter(private val context: Context, private val steps: Int) :
        RecyclerView.Adapter<StepsAdapter.StepsViewHolder>() {

        private var progress: Int = 0
        private var currentStep: Int = 0

        private var listener: OnPositionSelectedListener? = null

        private fun onItemClick(view: View) {
            val position = view.tag as Int
            listener?.onPositionSelected(position)
        }

        override fun getItemCount(): Int {
            return steps
        }

        override fun onBindViewHolder(holder: StepsViewHolder, position: Int) {
            // With currentStep 2 and progress 40 over four steps, the indicators show 100, 100, 40
            // and 0.
            when {
                currentStep < position ->  holder.circleIndicator.progress = 0
                currentStep > position -> holder.circleIndicator.progress = 100
                else -> holder.circleIndicator.progress = progress
            }

            // The position is kept as the tag so the shared onItemClick can read it back with the
            // cast to Int.
            holder.circleIndicator.tag = position
            holder.circleIndicator.setOnClickListener(::onItemClick)

            // Uses position + 1 so spoken positions count from one.
            holder.circleIndicator.contentDescription = context.getString(R.string.a11y_guided_example_position, position + 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepsViewHolder {
            return StepsViewHolder(
                CircleProgressBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        fun setListener(listener: OnPositionSelectedListener) {
            this.listener = listener;
        }

        fun setProgress(step: Int, progress: Int) {
            this.currentStep = step
            this.progress = progress

            // Rebinds every indicator, since moving the current step changes which ones are full,
            // partial or empty.
            notifyDataSetChanged()
        }

        class StepsViewHolder(binding: CircleProgressBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val circleIndicator: CircleProgress =
                binding.progress
        }
    }
}
