/*
 * Shows scrolling, centered text on a transparent background and can paint a filled band behind
 * one line. Callers set the band's color, visibility and position through setters, and each new
 * value is used from the next draw onward.
 */
package app.codeinput

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import assessment.ui2.AddLogger
import com.dratetia.assessment.R

class LineHighlightTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
	private val tag: String = LineHighlightTextView::class.java.simpleName

	private val lineHighlightPaint: Paint = Paint()
	private val lineBounds: Rect = Rect()
	private var currentLine: Int = 0
	private var lineOffset: Int = 0

	/**
	 * Starts enabled, so the band uses Paint's default black until a color is set.
	 */
	private var lineHighlightEnabled: Boolean = true

	fun setLineHighlightColor(highlightColor: Int) {
		lineHighlightPaint.color = highlightColor
	}

	fun setLineHighlightEnabled(isLineHighlightEnabled: Boolean) {
		this.lineHighlightEnabled = isLineHighlightEnabled
	}

	fun setLineOffset(lineOffset: Int) {
		this.lineOffset = lineOffset
	}

	override fun onDraw(canvas: Canvas) {
		val layout: Layout? = layout
		if (lineHighlightEnabled && layout != null) {
			try {
				currentLine = layout.getLineForOffset(lineOffset)
				getLineBounds(lineOffset, lineBounds)
				canvas.drawRect(
					lineBounds.left.toFloat(),
					lineBounds.top.toFloat(),
					lineBounds.right.toFloat(),
					lineBounds.bottom.toFloat(),
					lineHighlightPaint
				)
			} catch (exception: Exception) {
				AddLogger.logError(tag, exception.toString())
			}
		}

		// Runs after the band is painted so the text draws over it; a failure while measuring is
		// only logged, and the text is still drawn.
		super.onDraw(canvas)
	}

	init {
		isVerticalScrollBarEnabled = true
		movementMethod = ScrollingMovementMethod()
		gravity = Gravity.CENTER_HORIZONTAL
		// Converts 10 dp to pixels with rounding: at density 2.0, 10*2+0.5 = 20.5 truncates to 20
		// px of top padding.
		setPadding(0, (10 * this.resources.displayMetrics.density + 0.5f).toInt(), 0, 0)
		setTextColor(
			ContextCompat.getColor(
				context,
				R.color.code_compile_linenumber_text
			)
		)
		setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
	}
}
