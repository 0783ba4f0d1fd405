/*
 * Draws a horizontal line along the bottom edge of each visible RecyclerView child, spanning the
 * parent's width inside its left and right padding. The constructor converts the requested size
 * into pixels once and prepares the paint. onDrawOver runs after the children are drawn, so the
 * lines sit on top of item content. Subclasses choose which children get a line through
 * shouldDrawDivider.
 */
package app.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint dividerPaint;
    private int dividerThickness;

    /**
     * A size of zero or less leaves the paint null and the thickness zero, which turns drawing
     * off. unit is a TypedValue complex unit; for example, COMPLEX_UNIT_DIP with size 1 on a
     * density-2 screen gives 2 pixels.
     */
    public LineDividerDecoration(@NonNull Context context, int dividerColor, int size, int unit) {
        if (size > 0) {
            // The cast truncates, so 1.5 px becomes 1 and anything under 1 px becomes 0, which
            // also disables drawing even though a paint was created.
            dividerThickness = (int) TypedValue.applyDimension(unit, size,
                    context.getResources().getDisplayMetrics());

            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeWidth(dividerThickness);
        }
    }

    /**
     * Override this to return false for children that should get no divider below them.
     */
    protected boolean shouldDrawDivider(View child) {
        return true;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // don't draw a divider of 0 size
        if (dividerThickness > 0) {
            // The line spans the parent's content area and ignores child margins.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            for (int i = 0; i < parent.getChildCount(); i++) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider(child)) {
                    // The stroke is centred on this y, so half the line overlaps the child's
                    // bottom and half falls below it.
                    float y = child.getTop() + child.getHeight();
                    c.drawLine(left, y, right, y, dividerPaint);
                }
            }
        }
    }

}
