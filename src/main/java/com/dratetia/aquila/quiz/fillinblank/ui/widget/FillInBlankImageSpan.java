/*
 * Draws a blank's image inside text as an ImageSpan, optionally with an underline, a filled
 * background rectangle and a trailing icon. getSize reserves the drawable's right edge plus
 * leading padding, icon gap and trailing padding, and rewrites the line's font metrics so the
 * image sits centred on the text. draw follows the same layout: it shifts by the leading padding,
 * centres vertically, then paints the background, the drawable and the icon. The first constructor
 * pads only when asked and has no background or icon; the second always pads and paints a
 * background.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Shows a drawable in place of the text that is given an ImageSpan.<br><br>
 * Options for displaying the drawable:
 * <li> solid stroke (underline)
 * <li> background drawable and icon
 */
class FillInBlankImageSpan extends ImageSpan {

    /**
     * Held weakly, so a cleared drawable is simply fetched again from getDrawable().
     */
    private WeakReference<Drawable> cachedDrawable;
    private boolean underlined;
    private Paint strokePaint;
    /**
     * -1 means no colour was given, and initStrokePaint then uses black.
     */
    private int strokeColor = -1;
    private Bitmap trailingIcon;
    private Paint backgroundPaint = null;
    private RectF backgroundRect = new RectF();
    private int iconGap;

    private int leadingPadding;
    private int trailingPadding;

    /**
     * With addGapAtStart the padding is 10dp before, plus a 25dp gap and 25dp after. Otherwise all
     * three stay 0 and the reserved width is just the drawable's right edge.
     */
    FillInBlankImageSpan(Context context, Drawable drawable, int verticalAlignment, boolean underlined, boolean addGapAtStart) {

        super(drawable, verticalAlignment);
        this.underlined = underlined;
        if (underlined) {
            initStrokePaint(context);
        }
        if(addGapAtStart){
            leadingPadding = dpToPx(context,10);
            iconGap = dpToPx(context,25);
            trailingPadding = dpToPx(context,25);
        }
    }


    FillInBlankImageSpan(final Context context,
                         final Drawable drawable,
                         final Bitmap trailingIcon,
                         final int verticalAlignment,
                         final int strokeColor,
                         final int backgroundColor,
                         final boolean underlined) {
        super(drawable, verticalAlignment);
        this.trailingIcon = trailingIcon;
        this.underlined = underlined;
        // strokeColor is set before initStrokePaint so the underline uses it.
        this.strokeColor = strokeColor;
        if (underlined) {
            initStrokePaint(context);
        }
        leadingPadding = dpToPx(context,10);
        iconGap = dpToPx(context,25);
        trailingPadding =  dpToPx(context,25);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * For example, 10dp at density 2.0 gives 20px; the result is truncated.
     */
    private int dpToPx(final Context context, final int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }
        if (drawable == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }
        return drawable;
    }

    private void initStrokePaint(final Context context) {
        int strokeWidthPx = dpToPx(context,1);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setColor(strokeColor == -1 ? Color.BLACK : strokeColor);
    }

    @Override
    public void draw(@NonNull final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, @NonNull final Paint paint) {
       Drawable drawable = getCachedDrawable();
        canvas.save();
        canvas.translate(leadingPadding, 0);

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Moves the drawable's centre to the text's centre. With baseline y=100, ascent -40,
        // descent 10 and a 30px-tall drawable: 100 + 10 - 25 - 15 = 70.
        int transY = y + fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2 - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2);
        // The icon's right edge sits at the end of the reserved width, where the underline and
        // background also end.
        int iconX = drawable.getBounds().right + iconGap + trailingPadding;
        if (underlined) {
            canvas.translate(x, transY);
            // draw underline
            float startX = drawable.getBounds().left;
            float stopX = drawable.getBounds().right + iconGap + trailingPadding;
            float stopY = drawable.getBounds().bottom + 5;
            canvas.drawLine(startX, stopY, stopX, stopY, strokePaint);
        } else {
            canvas.translate(x, transY);
        }
        if (backgroundPaint != null) {
            backgroundRect.left =  drawable.getBounds().left;
            // The background reaches 20px above the drawable and 5px below it, down to where the
            // underline is drawn.
            backgroundRect.top = drawable.getBounds().top - 20;
            backgroundRect.right = drawable.getBounds().right + iconGap + trailingPadding;
            backgroundRect.bottom = drawable.getBounds().bottom + 5;
            canvas.drawRect(backgroundRect, backgroundPaint);
        }
        drawable.draw(canvas);
        if (trailingIcon != null) {
            // The icon is drawn 30px above the drawable's top, with the text paint.
            canvas.drawBitmap(
                    trailingIcon,
                    iconX - trailingIcon.getWidth(),
                    drawable.getBounds().top - 30,
                    paint);
        }
        // Undoes both translations so later text is drawn unshifted.
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint,
                       final CharSequence text,
                       final int start,
                       final int end,
                       final Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect bounds = d.getBounds();
        // Center the drawable on the text line
        if (fm != null) {
            // With ascent -40 and descent 10 the centre is -15. A 60px-tall drawable then makes
            // ascent and top -45 and descent and bottom 15, so the line grows to fit it.
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int centerY = fmPaint.ascent + fontHeight / 2;
            int drawableHeight = bounds.bottom - bounds.top;
            fm.ascent = centerY - drawableHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drawableHeight / 2;
            fm.descent = fm.bottom;
        }

        // For example, at density 2.0 with a drawable whose right edge is 100: 20 + 100 + 50 + 50
        // = 220px.
        return leadingPadding + bounds.right  + iconGap + trailingPadding;
    }
}
