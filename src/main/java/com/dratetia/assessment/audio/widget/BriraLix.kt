/*
 * Custom view that draws a recording trace. While recording is off it paints one dashed gradient
 * line across the full width. While on, it paints a shorter dashed line, a row of labelled time
 * ticks and vertical gradient bars for amplitude samples. Callers feed samples with addPoint,
 * which appends to points and timeLines and schedules a redraw, and they switch modes with
 * setRecordStarted and stopRecording. The newest entries sit at the right, older ones move left,
 * and entries are dropped from drawing once they pass fixed left limits.
 */
package com.dratetia.assessment.audio.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.HorizontalScrollView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R

class BriraLix @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val wavePaint = Paint()
    private val glowPaint = Paint()
    private val dashPaint = Paint()
    private val verticalLinePaint = Paint()
    private val timeTextPaint = Paint()

    /**
     * Amplitude samples in arrival order. The last entry is drawn nearest the horizontal middle.
     */
    val points = ArrayList<Float>()
    /**
     * Time labels in arrival order, one per addPoint call, drawn from the right edge leftward.
     */
    val timeLines = ArrayList<String>()

    private var maxProgress: Int = 0
    /**
     * Divisor that maps a sample to a bar height in pixels: maxProgress divided by the view
     * height, set in onSizeChanged.
     */
    private var progressScale: Float = 0f
    /**
     * View height minus 20, set in onSizeChanged. The idle line is drawn at half of it, and bars
     * are centered 55 pixels below that half.
     */
    private var baseline: Float = 0f
    private var recordStarted = false
    private var horizontalScroller: HorizontalScrollView? = null
    private var contentWidth: Float = 0f
    private var lastTimeLine: String = ""
    private var textBaseline = 0f

    init {
        wavePaint.isAntiAlias = true
        wavePaint.style = Paint.Style.FILL
        wavePaint.style = Paint.Style.STROKE
        wavePaint.strokeCap = Paint.Cap.ROUND
        wavePaint.strokeWidth = 10f

        glowPaint.isAntiAlias = true
        glowPaint.style = Paint.Style.FILL
        glowPaint.color = ContextCompat.getColor(context, android.R.color.background_dark)
        glowPaint.style = Paint.Style.STROKE
        glowPaint.strokeCap = Paint.Cap.ROUND
        glowPaint.strokeWidth = 1f
        glowPaint.maskFilter = BlurMaskFilter(3f, BlurMaskFilter.Blur.OUTER)

        dashPaint.isAntiAlias = true
        dashPaint.isDither = true
        dashPaint.setARGB(255, 0, 0, 0)
        dashPaint.style =Paint.Style.STROKE
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 10f)
        dashPaint.strokeWidth = 8f


        verticalLinePaint.isAntiAlias = true
        verticalLinePaint.color = ContextCompat.getColor(context, R.color.vertical_line)
        verticalLinePaint.strokeWidth = 5f

        timeTextPaint.isAntiAlias = true
        timeTextPaint.color = ContextCompat.getColor(context, R.color.timeline_text)
        timeTextPaint.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14f, resources.displayMetrics
            )
                .toInt().toFloat()
        timeTextPaint.textScaleX = 1.0f
        val metrics = timeTextPaint.fontMetrics
        // Used as the y of every label, which puts the top of the text near the top of the view.
        // Example: ascent -30 and descent 8 give ceil(38) - 8 = 30.
        textBaseline =
            Math.ceil((metrics.descent - metrics.ascent).toDouble()).toInt() - metrics.descent
    }

    private fun drawBaseLine(canvas: Canvas?) {
        // While recording, the dashed line starts just right of the middle and runs at the bar
        // center height. Otherwise it spans the whole width at baseline/2. The gradient shader is
        // rebuilt on every call, so it matches the current width and baseline.
        if (recordStarted) {
            dashPaint.shader = LinearGradient(
                this.width / 2f + 10f,
                baseline / 2 + 55,
                this.width.toFloat(),
                baseline / 2 + 55,
                intArrayOf(
                    ContextCompat.getColor(context ,  R.color.record_wave_start),
                    ContextCompat.getColor(context ,   R.color.record_wave_end),
                    ContextCompat.getColor(context ,  R.color.record_line_end)
                ),
                null, Shader.TileMode.CLAMP
            )

            canvas?.drawLine(
                this.width / 2f + 10f,
                baseline / 2 + 55,
                this.width.toFloat(),
                baseline / 2 + 55,
                dashPaint
            )
        } else if (!recordStarted){
            dashPaint.shader = LinearGradient(
                0f,
                baseline / 2,
                this.width.toFloat(),
                baseline / 2,
                intArrayOf(
                    ContextCompat.getColor(context ,   R.color.record_wave_start),
                    ContextCompat.getColor(context ,   R.color.record_wave_end),
                    ContextCompat.getColor(context ,  R.color.record_line_end)
                ),
                null, Shader.TileMode.CLAMP
            )

            canvas?.drawLine(
                0f,
                baseline / 2,
                this.width.toFloat(),
                baseline / 2,
                dashPaint
            )
        }
    }

    private fun drawWaveform(canvas: Canvas?) {
        drawBaseLine(canvas)

        //timeline
        var lineX: Float = this.width.toFloat()
        lastTimeLine = ""
        // Labels are walked newest first, starting at the right edge and stepping 30 pixels left
        // each. Only positions right of minTimeLineX get a tick and text. With width 600 that
        // covers the newest 24 entries, from x = 600 down to -90.
        for (i in timeLines.indices.reversed()) {
            val timeLine = timeLines[i]
            // A label equal to the last one drawn is skipped, so repeated seconds get one tick.
            // lastTimeLine is cleared at the start of each draw.
            if (lineX > minTimeLineX && lastTimeLine != timeLine) {
                canvas?.drawLine(lineX, 15f, lineX, 55f, verticalLinePaint)
                canvas?.drawText(timeLine, lineX + getLineWidth(), textBaseline, timeTextPaint)
                lastTimeLine = timeLine
            }
            lineX -= 30
        }

        //wave
        var posX = this.width.toFloat() / 2 - 15
        for (i in points.indices.reversed()) {
            val point = points[i]
            // Example: maxProgress 1000 on a 200-pixel view gives progressScale 5, so sample 500
            // becomes 100 pixels, drawn 50 up and 50 down from y = 180 / 2 + 55 = 145.
            val pointProportionalHeight = point / progressScale
            if (posX > minWaveX) {
                // Each half bar gets its own vertical gradient, running from the end colour at the
                // center to the start colour at the tip, so both halves fade outward the same way.
                wavePaint.shader = LinearGradient(
                    posX, baseline / 2 + 55,
                    posX, baseline / 2 + 55 - pointProportionalHeight / 2,
                    ContextCompat.getColor(context ,  R.color.record_wave_end),
                    ContextCompat.getColor(context ,  R.color.record_wave_start),
                    Shader.TileMode.CLAMP
                )

                canvas?.drawLine(
                    posX,
                    baseline / 2 + 55,
                    posX,
                    baseline / 2 + 55 - pointProportionalHeight / 2,
                    wavePaint
                )

                wavePaint.shader= LinearGradient(
                    posX,
                    baseline / 2 + 55,
                    posX,
                    baseline / 2 + 55 + pointProportionalHeight / 2,
                    ContextCompat.getColor(context ,  R.color.record_wave_end),
                    ContextCompat.getColor(context ,   R.color.record_wave_start),
                    Shader.TileMode.CLAMP
                )

                canvas?.drawLine(
                    posX,
                    baseline / 2 + 55,
                    posX,
                    baseline / 2 + 55 + pointProportionalHeight / 2,
                    wavePaint
                )
            }
            posX -= 15
        }
    }

    private fun getLineWidth(): Float {
        return verticalLinePaint.strokeWidth
    }

    /**
     * Appends 27 fixed labels without any points: eleven 00:00, eleven 00:01 and five 00:02.
     * Because drawWaveform skips a label equal to the one last drawn, they yield at most three
     * ticks when they are the only labels.
     */
    fun addPlaceholderTimeLines() {
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:00")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:01")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
        timeLines.add("00:02")
    }

    fun setHorizontalScroller(horizontalScroller: HorizontalScrollView) {
        this.horizontalScroller = horizontalScroller
    }

    /**
     * Both lists grow by one per call and are emptied only by reset. invalidate schedules onDraw,
     * and requestLayout reruns onMeasure.
     */
    fun addPoint(point: Int, timeLine: String) {
        this.points.add(point.toFloat())
        timeLines.add(timeLine)
        invalidate()
        requestLayout()
    }

    /**
     * Clearing the flag first means the redraw scheduled by reset paints only the idle full-width
     * line.
     */
    fun stopRecording() {
        recordStarted = false
        reset()
    }

    fun reset() {
        points.clear()
        timeLines.clear()
        invalidate()
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!recordStarted) {
            drawBaseLine(canvas)
        } else {
            drawWaveform(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width: Int = measuredWidth
        var height: Int = measuredHeight
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Uses contentWidth when it exceeds the width from the previous measure pass, otherwise
        // keeps that width.
        val desiredWidth = if (contentWidth < width) width else contentWidth.toInt()

        when (widthMode) {
            MeasureSpec.EXACTLY -> width = widthSize
            // AT_MOST caps the desired width at the parent's limit, while for height AT_MOST takes
            // the whole allowed size.
            MeasureSpec.AT_MOST -> {
                width = desiredWidth.coerceAtMost(widthSize)
            }
            MeasureSpec.UNSPECIFIED -> width = desiredWidth
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> height = heightSize
            MeasureSpec.AT_MOST -> {
                height = heightSize
            }
            MeasureSpec.UNSPECIFIED -> height = heightMeasureSpec
        }

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Recomputed only on a size change, so a later setMaxProgress leaves bar heights unchanged
        // until the next resize.
        progressScale = maxProgress.toFloat() / this.height
        baseline = this.height - 20f
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    fun setRecordStarted(recordStarted: Boolean) {
        this.recordStarted = recordStarted
    }

    companion object {
        /**
         * Left cutoffs in pixels. Bars at or left of -10 and ticks at or left of -100 are skipped,
         * though the loops still walk every entry.
         */
        private var minWaveX = -10
        private var minTimeLineX = -100
    }
}
