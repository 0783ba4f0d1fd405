/*
 * Decorates the summary list. getItemOffsets spaces the cards, and onDraw paints a white band
 * behind each card and a light grey divider along the top of every card after the first. Both the
 * spacing and the divider inset come from one card-padding dimension, and the divider is 1dp
 * thick. The final adapter item gets larger vertical offsets and has no background band or divider
 * inset.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

class SummaryItemDecoration extends RecyclerView.ItemDecoration {

    private int cardPadding;
    private int edgePadding;
    private Paint dividerPaint;
    private Paint backgroundPaint;

    SummaryItemDecoration(@NonNull Context context) {
        Resources resources = context.getResources();
        // The 1dp width is scaled by screen density and then truncated: density 2.0 gives 2
        // pixels, and 1.5 gives 1.
        int dividerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        cardPadding = resources.getDimensionPixelSize(R.dimen.media_share_video_card_padding);
        edgePadding = cardPadding;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerSizePx);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int lastItemIndex = parent.getAdapter().getItemCount() - 1;
        // With a padding of 16px, the last item gets 16 left and right and 32 above and below.
        // Middle items get 16 on every side. The first item gets no offset unless it is also the
        // last.
        if (index == lastItemIndex) {
            outRect.set(edgePadding, edgePadding * 2, edgePadding, edgePadding * 2);
        } else if (index > 0) {
            outRect.set(cardPadding, cardPadding, cardPadding, cardPadding);
        }
    }

    /**
     * One Rect is reused for every child on every frame, so drawing allocates no new objects.
     */
    private final Rect childBounds = new Rect();

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getAdapter().getItemCount();
        // height holds the parent's width and serves as the right edge of each band and divider.
        int height = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            boolean lastItemIndex = position == count - 1;
            int padding = lastItemIndex ? 0 : cardPadding;
            // These bounds include decoration offsets and margins, so the white band also fills
            // the spacing around each card.
            layoutManager.getDecoratedBoundsWithMargins(view, childBounds);
            int top = childBounds.top;
            int bottom = top + childBounds.height();
            if (!lastItemIndex) {
                c.drawRect(0, top, height, bottom, backgroundPaint);
            }
            if (position > 0) {
                // The divider lies along the child's top edge, inset by cardPadding on each side,
                // except for the last item, where it spans the full width.
                c.drawLine(padding, top, height - padding, top, dividerPaint);
            }
        }
    }
}
