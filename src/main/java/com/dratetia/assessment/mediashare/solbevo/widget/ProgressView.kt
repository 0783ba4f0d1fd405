/*
 * Contract for views that show a percentage, with the shared logic in ProgressViewHelper. initView
 * must run first, because it sets the stroke width and builds the two round-capped stroke paints
 * that drawing reads. setProgress stores a new percentage and redraws only when it changes.
 * setProgressFraction turns a part and a total into a text label and a clamped percentage.
 */
package com.dratetia.assessment.mediashare.solbevo.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import com.dratetia.assessment.R
import kotlin.math.max
import kotlin.math.min
import app.ui.utils2.dpToPx

interface ProgressView {
    var backgroundPaint: Paint?
    var progressPaint: Paint?
    var scaledStrokeWidth: Int
    var percentage: Int
    /**
     * invalidate and setText match methods of View and TextView, so an implementing text view
     * satisfies them with its own methods.
     */
    fun invalidate()
    fun setText(text: CharSequence)

    fun setProgress(percentage: Int) {
        ProgressViewHelper.updateProgress(this, percentage)
    }

    object ProgressViewHelper {
        fun initView(
            view: ProgressView,
            context: Context,
            attributeSet: AttributeSet?,
            defStyle: Int
        ) {
            // Set before the paints are built, because both paints read it for their stroke width.
            view.scaledStrokeWidth = context.dpToPx(8f).toInt()
            // Fallback colours, used when the attributes are absent or reading them throws.
            var backgroundStrokeColor = -3684409
            var progressStrokeColor = -16742856
            val attributes = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.CircularProgressView, defStyle, 0
            )
            try {
                backgroundStrokeColor = attributes.getColor(
                    R.styleable.CircularProgressView_backgroundArcColor,
                    backgroundStrokeColor
                )
                progressStrokeColor = attributes.getColor(
                    R.styleable.CircularProgressView_progressArcColor,
                    progressStrokeColor
                )
            } catch (e: Throwable) {
                // ignore
            } finally {
                // Recycled in finally so the typed array is released even if reading fails.
                attributes.recycle()
            }
            val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = backgroundStrokeColor
                style = Paint.Style.STROKE
                strokeWidth = view.scaledStrokeWidth.toFloat()
                strokeCap = Paint.Cap.ROUND
            }
            view.backgroundPaint = backgroundPaint
            val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = progressStrokeColor
                style = Paint.Style.STROKE
                strokeWidth = view.scaledStrokeWidth.toFloat()
                strokeCap = Paint.Cap.ROUND
            }
            view.progressPaint = progressPaint
        }

        fun updateProgress(view: ProgressView, percentage: Int) {
            // An unchanged value skips the redraw; no clamping happens here, only in
            // setProgressFraction.
            if (percentage != view.percentage) {
                view.percentage = percentage
                view.invalidate()
            }
        }

        fun setProgressFraction(view: ProgressView, part: Int, total: Int) {
            // Integer division truncates: 3 of 7 gives 42 and the label "3/7"; 9 of 7 gives 128,
            // which is clamped to 100, while the label still reads "9/7".
            val percentage = part * 100 / total
            view.setText("$part/$total")
            view.setProgress(min(max(0, percentage), 100))
        }
    }
}
