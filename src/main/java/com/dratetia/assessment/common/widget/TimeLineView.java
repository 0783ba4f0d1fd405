/*
 * Draws a horizontal timeline from a grid of strings: row 0 supplies labels above the line, and
 * each later row supplies labels below it, 70 px further down per row. Each non-null cell takes
 * the next slot along x, starting at 50 and stepping by discreteLineGap. Cells containing
 * characters other than letters, digits, dots and spaces are drawn as equation bitmaps instead of
 * text. setData stores the grid and, when the scrollable attribute is set, computes a content
 * width that onMeasure uses in place of the given width. Touch events are not consumed.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.assessment.R;

import app.assessment.display.QuestionContentHelper;
import assessment.ui2.EquationImages;

public class TimeLineView extends View {

    private Paint verticalPaint;
    private Paint horizontalPaint;
    private Paint textPaint;
    private String[][] data;

    /**
     * discreteLineGap times the length of the longest row; it stays 0 unless the view is
     * scrollable and the data is non-empty.
     */
    private int contentLength;
    private int discreteLineGap;
    boolean scrollable;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Line widths default to 3 and 10, text size to 14 px, the gap to 250 and scrollable to false;
     * the TypedArray is recycled after the last read.
     */
    private void initAttributes(AttributeSet attrs) {
        verticalPaint = new Paint();
        horizontalPaint = new Paint();
        textPaint = new Paint();

        textPaint.setStyle(Paint.Style.FILL);

        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        verticalPaint.setStrokeWidth(a.getInt(R.styleable.TimeLineView_verticalLineSize, 3));
        horizontalPaint.setStrokeWidth(a.getInt(R.styleable.TimeLineView_horizontalLineSize, 10));
        textPaint.setColor(a.getColor(R.styleable.TimeLineView_textColor, Color.BLACK));
        textPaint.setTextSize(a.getDimensionPixelSize(R.styleable.TimeLineView_textSize, 14));

        discreteLineGap = a.getInt(R.styleable.TimeLineView_discreteLineGap, 250);

        scrollable = a.getBoolean(R.styleable.TimeLineView_scrollable, false);
        a.recycle();
    }

    private boolean hasSpecialCharacters(String str) {
        // The whole string must consist of these characters, so "1/2" counts as special, while an
        // empty string matches and is drawn as plain text.
        String pattern = "^[a-zA-Z0-9. ]*$";
        return !str.matches(pattern);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (data != null) {
            // Last column that drew a horizontal line; kept across rows
            int nextBracket = -1;
            int rows = data.length;
            for (int i = 0; i < rows; i++) {
                // Both x trackers restart at 50 for each row and stay equal after every advance,
                // so a cell's text and its tick share one x position.
                int dis = 50;
                int ditance = 50;
                // The line sits at the vertical centre, and ticks span 20 px above and below it.
                int y = getHeight() / 2;
                int y1 = y - 20;
                int x1 = dis;
                int y2 = y + 20;
                int x2 = dis + discreteLineGap;
                int cols = data[i].length;
                for (int j = 0; j < cols; j++) {
                    if (data[i][j] != null) {
                        // Text Properties
                        if (i < 1) {
                            if (hasSpecialCharacters(data[i][j])) {
                                final int primary = QuestionContentHelper.getPrimaryTextColorRes();
                                Bitmap bitmap = EquationImages.renderEquationStyled(getContext(), data[i][j], -1, primary);
                                if (bitmap != null) {
                                    // Scales the rendered equation to two thirds of its size, with
                                    // filtering.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, true);

                                    // Rough centring uses half the character count times 10 px
                                    // with integer division, so "2010" shifts left by 20 and "abc"
                                    // by 10.
                                    int textWidth = data[i][j].length() / 2 * 10;
                                    canvas.drawBitmap(bitmap, dis - textWidth, y1 - 30, textPaint);
                                }
                            } else {
                                int textWidth = data[i][j].length() / 2 * 10;
                                canvas.drawText(data[i][j], dis - textWidth, y1 - 30, textPaint);
                            }
                        } else {
                            if (hasSpecialCharacters(data[i][j])) {
                                final int primary = QuestionContentHelper.getPrimaryTextColorRes();
                                Bitmap bitmap = EquationImages.renderEquationStyled(getContext(), data[i][j], -1, primary);
                                if (bitmap != null) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, true);
                                    int textWidth = data[i][j].length() / 2 * 10;
                                    // Lower rows stack downward: row 1 is drawn at centre + 90 and
                                    // row 2 at centre + 160.
                                    canvas.drawBitmap(bitmap, ditance - textWidth, i * 70 + y2, textPaint);
                                }
                            } else {
                                int textWidth = data[i][j].length() / 2 * 10;
                                canvas.drawText(data[i][j], ditance - textWidth, i * 70 + y2, textPaint);
                            }
                        }

                        // Draw line only after First (0th) element
                        if (j > 0 && nextBracket < j) {
                            // Draw Vertical Line
                            canvas.drawLine(dis, y1, ditance, y2, verticalPaint);

                            // Draw Horizontal Line after previous vertical
                            // line
                            if (j < data[i].length - 1) {
                                // With a gap of 250 and a three-cell row, ticks land at 300 and
                                // 550, and the only horizontal segment runs from 300 to 550; no
                                // segment is drawn before the second cell or after the last one.
                                canvas.drawLine(x1, y, x2, y, horizontalPaint);
                                // Recording j means later rows draw ticks and segments only for
                                // columns past this one.
                                nextBracket = j;
                            }
                        }

                        // Increase the distances for next run
                        ditance += discreteLineGap;
                        // These advances run only for non-null cells, so a null cell leaves no gap
                        // in the spacing.
                        x1 = x2;
                        x2 += discreteLineGap;
                        dis = ditance;
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, a gap of 250 and a longest row of 5 gives a width of 1250; height always
        // comes from the spec.
        int width = scrollable && contentLength > 0 ? contentLength : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setData(String[][] data) {
        this.data = data;

        int length = 0;
        if (scrollable && data != null) {
            length = data.length;
        }
        if (length > 0) {
            int max = 0;
            for (int i = 0; i < length; i++) {
                String[] elements = data[i];
                // Null rows are skipped when finding the longest row.
                if (elements != null && max < elements.length) {
                    max = elements.length;
                }
            }
            length = max;
        }
        this.contentLength = discreteLineGap * length;
        // requestLayout makes onMeasure pick up the new width, and invalidate redraws with the new
        // grid.
        requestLayout();
        invalidate();
    }

}
