/*
 * Draws a span's text with horizontal padding and an underline, plus a filled background box and a
 * right-aligned icon when an icon is given. getSize reserves the text width, raised to minWidth,
 * plus padding, leftPadding and rightPadding, and draw computes the same sum for the right edge of
 * the box and underline so both fit the reserved space. Paddings and stroke width are converted
 * from dp once, when the span is built.
 */
package fillinblank.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class TagSpan extends ReplacementSpan {
    private int textColor;
    private Bitmap icon;
    private int minWidth;
    private int padding;
    private int leftPadding;
    private int rightPadding;
    private RectF rect = new RectF();
    private Paint linePaint;
    private Paint backgroundPaint;
    private float lineOffset;

    public TagSpan(Context context, Bitmap icon, int minWidth, int textColor, int lineColor, int backgroundColor, float lineOffset) {
        this.textColor = textColor;
        this. icon = icon;
        this.minWidth = minWidth;
        this.lineOffset = lineOffset;
        init(context, lineColor, backgroundColor);
    }

    /**
     * The cast truncates: at density 1.5, 25 dp gives 37.5 and becomes 37.
     */
    private int dpToPx(Context context, int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    private void init(Context context, int lineColor, int backgroundColor) {
        padding = dpToPx(context, 10);
        leftPadding = dpToPx(context, 25);
        rightPadding = dpToPx(context, 25);

        final int STROKE_WIDTH = dpToPx(context, 1);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(STROKE_WIDTH);
        linePaint.setColor(lineColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        int bottomlineY;
        int defaultVerticalOffset = 5;
        int adjustOffsetForIcon = 10;

        paint.setColor(textColor);
        int defaultLineY = (int) (bottom - paint.getFontSpacing());
        // If less than 10 px separates that line from the top, the underline moves 10 px below
        // bottom; otherwise it sits 5 px above it. For top 0, bottom 60 and font spacing 40 it
        // lands at 15.
        if (defaultLineY-top < 10)
            bottomlineY = bottom + adjustOffsetForIcon;
        else
            bottomlineY = defaultLineY - defaultVerticalOffset;

        int measuredTextWidth = (int) paint.measureText(text, start, end);
        int textWidth = measuredTextWidth;
        if (textWidth < minWidth)
            textWidth = minWidth;

        int iconDefaultHeightX = 20;
        int iconAdjustmentFactorY = 10;
        // The same sum getSize returns, offset by x, so box and underline end at the span's
        // reserved right edge.
        int boxRightBound = (int) x + padding + textWidth + leftPadding + rightPadding;
        if (icon != null) {
            rect.left = (int) x;
            // The box starts 20 px above the line top, so an icon drawn 10 px above a positive top
            // begins inside it; the icon's right edge meets the box's right edge.
            rect.top = top - iconDefaultHeightX;
            rect.right = boxRightBound;
            rect.bottom = bottomlineY;
            canvas.drawRect(rect, backgroundPaint);
            // Text starts at x plus padding only, so leftPadding and rightPadding both widen the
            // space after it.
            canvas.drawText(text.subSequence(start, end).toString(), x + padding, y, paint);
            canvas.drawBitmap(icon, rect.right - icon.getWidth(), top > 0 ? top-iconAdjustmentFactorY : top, paint);
        } else
            canvas.drawText(text.subSequence(start, end).toString(), x + padding, y, paint);

        canvas.drawLine(x, bottomlineY + lineOffset, boxRightBound, bottomlineY + lineOffset,
                linePaint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {
        int textWidth = (int) paint.measureText(text, start, end);
        if (textWidth < minWidth)
            textWidth = minWidth;

        // fontMetricsInt is left untouched, so the span does not change the line height.
        return padding + textWidth + leftPadding +
                rightPadding;
    }
}
