/*
 * Contract for views that draw progress with a background paint and a progress paint. Its Helper
 * holds shared logic: initPaints builds both paints during construction, applyPercentage stores a
 * new value and redraws, and applyFraction shows "current/total" text and sets a clamped
 * percentage. setText and invalidate match the TextView and View method signatures, so a TextView
 * subclass meets them without extra code.
 */
package com.dratetia.aquila.quiz.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.dratetia.aquila.quiz.R
import kotlin.math.max
import kotlin.math.min

/**
 * A view that displays a progress percentage drawn with a background paint and a progress paint.
 *
 */
interface ProgressView {

    /**
     * Expected between 0 and 100; only applyFraction clamps to that range.
     */
    var percentage: Int

    var progressPaint: Paint?

    var backgroundPaint: Paint?

    var scaledStrokeWidth: Int

    fun setProgress(percentage: Int)

    fun setText(text: CharSequence)

    fun invalidate()

    object Helper {
        fun initPaints(view: ProgressView, context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
            // 8dp converted to pixels and truncated to an integer; it sets both paints' width.
            val defaultStrokeWidth =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.resources.displayMetrics).toInt()
            view.scaledStrokeWidth = defaultStrokeWidth

            var backgroundArcColor = 0xFFC7C7C7.toInt()
            var progressArcColor = 0xFF008638.toInt()
            // Each color keeps its default when the attribute is absent, and also when reading
            // throws, since the exception is swallowed.
            context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView, defStyleAttr, 0).apply {
                try {
                    backgroundArcColor = getColor(R.styleable.CircularProgressView_backgroundArcColor, backgroundArcColor)
                    progressArcColor = getColor(R.styleable.CircularProgressView_progressArcColor, progressArcColor)
                } catch (ignored: Throwable) {
                }
            }.recycle()

            // Round caps extend each arc end by half the stroke width.
            view.backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = backgroundArcColor
                style = Paint.Style.STROKE
                strokeWidth = view.scaledStrokeWidth.toFloat()
                strokeCap = Paint.Cap.ROUND
            }

            view.progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = progressArcColor
                style = Paint.Style.STROKE
                strokeWidth = view.scaledStrokeWidth.toFloat()
                strokeCap = Paint.Cap.ROUND
            }
        }

        fun applyPercentage(view: ProgressView, percentage: Int) {
            if (percentage != view.percentage) {
                view.percentage = percentage
                view.invalidate()
            }
        }

        fun applyFraction(view: ProgressView, current: Int, total: Int) {
            // Integer division truncates, so 2 of 3 gives 66; a total of 0 throws
            // ArithmeticException.
            val percent = 100 * current / total
            view.setText("$current/$total")
            // The text shows the raw values while progress is clamped: 5 of 4 gives 125, set as
            // 100; negative results become 0.
            view.setProgress(min(max(0, percent), 100))
        }
    }

}
