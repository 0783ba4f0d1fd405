/*
 * Draws two labels from string resources side by side on a canvas, the left one centered at a
 * quarter of the width and the right one at three quarters. The text paint is set up once, using
 * the primary theme's summary text color, a fixed dimension size and centered alignment.
 */
package app.choice2

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.assessment.R
import app.assessment.display.QuestionContentHelper
import assessment.ui2.ThemeState

public class SwitchLabelDrawable(mContext: Context, leftText: Int, rightText: Int) : Drawable() {
    private val leftText: String
    private val rightText: String
    private val textPaint: Paint
    init {
        this.leftText = mContext.resources.getString(leftText)
        this.rightText = mContext.resources.getString(rightText)
        textPaint = Paint()
        textPaint.setColor(
            QuestionContentHelper.getThemeColor(
                ContextThemeWrapper(
                    mContext,
                    QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)
                ),
                R.attr.assessmentSummaryViewTextPrimaryColor
            )
        )
        textPaint.setAntiAlias(true)
        textPaint.setStyle(Paint.Style.FILL)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize =
            mContext.getResources().getDimensionPixelSize(R.dimen.font_size_table_feedback_switch)
                .toFloat()
    }

    public override fun draw(canvas: Canvas) {
        val rect = Rect()
        textPaint.getTextBounds(rightText, 0, rightText.length, rect)
        // Both labels share a baseline taken from the right label's bounds, using integer
        // division. For example, a 200 by 40 clip with text 14 px tall gives y = 20 + 7 = 27 and x
        // = 50, which puts the label centers at 50 and 150.
        val y = canvas.clipBounds.height() / 2 + rect.height() / 2
        val x = canvas.clipBounds.width() / 4

        canvas.drawText(leftText, 0, leftText.length, x.toFloat(), y.toFloat(), textPaint)
        canvas.drawText(rightText, 0, rightText.length, (x * 3).toFloat(), y.toFloat(), textPaint)
    }

    /**
     * Alpha and color filter requests are ignored, so the text keeps the theme color.
     */
    public override fun setAlpha(alpha: Int) {
    }

    public override fun setColorFilter(cf: ColorFilter?) {
    }

    /**
     * -3 is the value of PixelFormat.TRANSLUCENT.
     */
    public override fun getOpacity(): Int = -3
}
