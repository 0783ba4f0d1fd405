/*
 * Spaces and paints the cards of a RecyclerView. getItemOffsets reserves padding around the items.
 * onDraw runs before the children are drawn: it fills a background behind every item but the last
 * and draws a 1dp divider along the top of every item after the first. Both methods compare
 * positions with the adapter's item count to pick out the last item.
 */
package quiz.video.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.R;

@Deprecated
class CardItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect bounds = new Rect();
    private Paint dividerPaint;
    private Paint backgroundPaint;
    private int cardPadding;
    private int lastCardPadding;

    CardItemDecoration(@NonNull Context context) {
        Resources resources = context.getResources();

        // Converts 1dp to whole pixels for the divider stroke, for example 2px on a density-2
        // screen; the cast truncates.
        int dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1,
                resources.getDisplayMetrics());

        cardPadding = resources.getDimensionPixelSize(R.dimen.aquila_card_padding);
        lastCardPadding = cardPadding;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(dividerWidth);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Example with cardPadding 16 and 5 items: position 4 gets 16 left and right with 32 top
        // and bottom, positions 1 to 3 get 16 on every side, and position 0 has nothing set here.
        int adapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        if (adapterPosition == itemCount - 1) {
            outRect.set(lastCardPadding, lastCardPadding * 2, lastCardPadding, lastCardPadding * 2);

        } else if (adapterPosition > 0) {
            outRect.set(cardPadding, cardPadding, cardPadding, cardPadding);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int itemCount = parent.getAdapter().getItemCount();
        int parentWidth = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i=0; i<parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            // The last item gets no background fill, and its divider spans the full width instead
            // of being inset by cardPadding.
            boolean isLastItem = adapterPosition == itemCount - 1;
            int paddingLeft = isLastItem ? 0 : cardPadding;

            layoutManager.getDecoratedBoundsWithMargins(child, bounds);

            int yOffset = bounds.top;
            int height = bounds.height();

            if (!isLastItem) {
                canvas.drawRect(0,
                        yOffset,
                        parentWidth,
                        yOffset + height,
                        backgroundPaint);
            }

            // Position 0 gets no divider; for the others the line runs along the top edge of the
            // decorated bounds, for example from x=16 to x=344 in a 360px-wide list with 16px
            // padding.
            if (adapterPosition > 0) {
                canvas.drawLine(paddingLeft,
                        yOffset,
                        parentWidth - paddingLeft,
                        yOffset,
                        dividerPaint);
            }
        }
    }
}
