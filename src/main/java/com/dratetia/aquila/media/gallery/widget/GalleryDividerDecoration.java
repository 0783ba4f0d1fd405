package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;

/**
 * Gallery Divider item decoration
 */
class GalleryDividerDecoration extends RecyclerView.ItemDecoration
{
    /** View bounds */
    private final Rect bounds = new Rect();

    /** Divider height */
    private int dividerHeight;
    /** Line paint */
    private Paint linePaint;
    /** Background paint */
    private Paint backgroundPaint;

    GalleryDividerDecoration(@NonNull Context context)
    {
        super();

        Resources res = context.getResources();
        // This is a 1dp stroke in pixels, truncated by the cast. A density of 3.0 gives 3 px and a
        // density of 1.5 gives 1 px.
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
                res.getDisplayMetrics());

        dividerHeight = res.getDimensionPixelSize(R.dimen.gallery_divider_height);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(width);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Every item gets dividerHeight of extra space below it, where the line is drawn.
     */
    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state)
    {
        // Leave room on the bottom
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c,
                       RecyclerView parent,
                       RecyclerView.State state)
    {
        super.onDraw(c, parent, state);

        // Initialize canvas width and layout manager
        final int width = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // Only attached children are drawn, so items off screen get no background.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View view = parent.getChildAt(i);
            // bounds is a reused field, so no Rect is allocated per frame. Only its top is read
            // below.
            layoutManager.getDecoratedBoundsWithMargins(view, bounds);

            // Top of the item's bounds and bottom of the item
            final int top = bounds.top;
            // The view's own bottom excludes the divider space, so the line sits at the top of
            // that space.
            final int bottom = view.getBottom();

            // Fill the item's background and draw the divider line at its bottom
            c.drawRect(0/*x1*/, top/*y1*/, width/*x2*/, bottom/*y2*/, backgroundPaint);
            // The line is drawn after the fill so it stays on top of it. The stroke is centred on
            // bottom, so half of it overlaps the item.
            c.drawLine(0/*x1*/, bottom/*y1*/, width/*x2*/, bottom/*y2*/, linePaint);
        }
    }
}
