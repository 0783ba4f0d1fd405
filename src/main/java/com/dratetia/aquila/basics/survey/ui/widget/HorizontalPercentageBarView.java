/*
 * Draws a horizontal bar whose coloured part covers a given percentage of the view's width, over a
 * grey background. Both rectangles are built in onSizeChanged. After that, setPercentage only
 * moves the right edge of the coloured rectangle and then redraws. setFillColor and setPercentage
 * both return the view, so calls can be chained.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a percentage bar horizontally.
 */
public class HorizontalPercentageBarView extends View {

    private Paint fillPaint;
    private Paint trackPaint;

    private Rect trackRect;
    private Rect fillRect;

    private int fillColor;
    private int percentage = 0;

    public HorizontalPercentageBarView(@NonNull Context context,
                                       @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * fillPaint paints the grey background track and trackPaint paints the coloured filled part,
     * which is why setFillColor recolours trackPaint.
     */
    private void initPaints(@NonNull Context context) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffe9e9e9);
        fillPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xffaaaaaa);
        trackPaint.setStyle(Paint.Style.FILL);
    }

    public HorizontalPercentageBarView setFillColor(int fillColor) {
        if (this.fillColor != fillColor) {
            this.fillColor = fillColor;
            trackPaint.setColor(fillColor);
            invalidate();
        }
        return this;
    }

    public HorizontalPercentageBarView setPercentage(int percentage) {
        if (this.percentage != percentage) {
            this.percentage = percentage;
            if (fillRect != null) {
                // Multiplying before dividing keeps integer precision: a width of 250 at 37
                // percent gives 9250 / 100 = 92 pixels.
                fillRect.right = getWidth() * percentage / 100;
            }
            invalidate();
        }
        return this;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // At 100 the filled rectangle covers the whole track, so the background is skipped; at 0
        // the fill is empty, so it is skipped instead.
        if (percentage != 100) {
            canvas.drawRect(trackRect, fillPaint);
        }
        if (percentage > 0) {
            canvas.drawRect(fillRect, trackPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new Rect(0, 0, w, h);
        int fillWidth = w * percentage / 100;
        fillRect = new Rect(0, 0, fillWidth, h);
    }
}
