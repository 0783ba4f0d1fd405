/*
 * Draws a horizontal line under each visible RecyclerView row, using a stroke whose color and
 * width are fixed at construction. The constructor converts the width from the given unit to
 * pixels. onDrawOver then draws across the padded width at each child's bottom edge after the
 * children are drawn, so the lines sit on top of them. A width of zero or less leaves the paint
 * unset and drawing switched off.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int lineWidth;
    private boolean includeLast;

    public DividerItemDecoration(@NonNull Context context, @ColorInt int lineColor, int width, int dimenUnit, boolean includeLast) {

        // With width <= 0, lineWidth stays 0 and paint stays null; onDrawOver tests lineWidth
        // before touching paint.
        if (width > 0) {
            // For example, width 1 in dip at density 2.0 gives 2 px, but at density 0.75 the int
            // cast truncates 0.75 to 0, which disables drawing.
            this.lineWidth = (int) TypedValue.applyDimension(dimenUnit,
                    width, context.getResources().getDisplayMetrics());

            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setColor(lineColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(lineWidth);
            this.includeLast = includeLast;
        }
    }

    /**
     * Factory for a 1dp divider; resolves the color resource to an int before construction.
     */
    public static DividerItemDecoration create(@NonNull Context context, @ColorRes int lineColor, boolean includeLast) {
        return new DividerItemDecoration(context, ContextCompat.getColor(context, lineColor), 1, TypedValue.COMPLEX_UNIT_DIP, includeLast);
    }

    /**
     * Checked once per child without the child or its index, so an override can only switch
     * drawing for all rows together.
     */
    protected boolean shouldDrawDivider() {
        return true;
    } // Override this method to limit the divider

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (this.lineWidth > 0) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // Leaving out the last child means no line under the final visible row; with no
            // children the count is -1 and the loop does not run.
            final int childCount = this.includeLast ? parent.getChildCount() : parent.getChildCount() - 1;

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (shouldDrawDivider()) {
                    // Bottom edge of the child in parent coordinates, top plus height.
                    float top_bottom = child.getTop() + child.getHeight();
                    canvas.drawLine(left, top_bottom, right, top_bottom, this.paint);
                }
            }
        }
    }
}
