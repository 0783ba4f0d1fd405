/*
 * Draws a horizontal line over the bottom edge of each visible RecyclerView child, running from
 * the left padding to the right padding. The constructor converts the thickness to pixels and
 * builds the paint once. create uses a 1 dip divider in the theme's notebook divider color.
 */
package notebook.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.getThemeColor
import com.dratetia.ada.notebook.R

class NotebookDividerDecoration(
    context: Context,
    color: Int,
    dividerHeight: Int,
    unit: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Stays 0, and paint stays null, when dividerHeight is not positive. onDrawOver checks
     * dividerSize first, so paint!! is reached only after init has set it.
     */
    private var dividerSize = 0
    private var paint: Paint? = null

    companion object {
        fun create(context: Context): NotebookDividerDecoration {
            val dividerHeight = 1
            val color = context.getThemeColor(R.attr.notebookDividerColor)

            return NotebookDividerDecoration(context, color, dividerHeight, TypedValue.COMPLEX_UNIT_DIP)
        }
    }

    init {
        if (dividerHeight > 0) {
            // The size is truncated to whole pixels: 1 dip gives 2 px at density 2.0 but 0 px at
            // density 0.75, which hides the divider.
            dividerSize = TypedValue.applyDimension(
                unit, dividerHeight.toFloat(),
                context.resources.displayMetrics
            ).toInt()

            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = color
                style = Paint.Style.STROKE
                strokeWidth = dividerSize.toFloat()
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        if (dividerSize > 0) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)

                if (shouldDrawDivider(child)) {
                    // This is the child's bottom edge, and the stroke is centred on it.
                    val top = (child!!.top + child.height).toFloat()
                    c.drawLine(left.toFloat(), top, right.toFloat(), top, paint!!)
                }
            }
        }
    }

    private fun shouldDrawDivider(child: View?): Boolean {
        return true
    }
}
