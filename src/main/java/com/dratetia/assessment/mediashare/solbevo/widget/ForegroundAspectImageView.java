/*
 * Image view that keeps its parent's aspect-ratio sizing and paints an extra foreground drawable
 * on top of the image. The drawable comes from the android:foreground attribute at construction,
 * or later from setForeground, which moves the drawable's callback, sizes it and copies the view's
 * state to it. The draw, measure, state, hotspot and jump overrides keep that drawable in step
 * with the view: it is painted after the content, sized to the measured size, and given the view's
 * pressed and touch state.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.evlaren.aspect.AspectRatioImageView;

public class ForegroundAspectImageView extends AspectRatioImageView {
    private Drawable foreground;

    public ForegroundAspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initForeground(context, attrs, 0);
    }

    private void initForeground(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = null;
        try {
            // Whether reading succeeds or throws, the TypedArray is recycled in the finally block.
            attributes = context.obtainStyledAttributes(attrs, R.styleable.ForegroundView);
            final Drawable foreground = attributes.getDrawable(R.styleable.ForegroundView_android_foreground);
            if (foreground != null) {
                setForeground(foreground);
            }
        } catch (Exception ignore) {
            // Invalid attributes leave the view without a foreground
        } finally {
            if (null != attributes) {
                attributes.recycle();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super places the foreground over the image.
        super.draw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (foreground != null) {
            // Bounds follow the measured size. A foreground set before the first measure stays 0 x
            // 0 until this point.
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void setForeground(Drawable newForeground) {
        if (foreground != newForeground) {
            if (foreground != null) {
                // The old drawable is detached and its scheduled frames are cancelled, so it can
                // no longer invalidate this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = newForeground;
            if (newForeground != null) {
                newForeground.setCallback(this);
                foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
            }
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the foreground here lets its invalidations and animation frames act on this
        // view.
        return super.verifyDrawable(who) || who == foreground;
    }
}
