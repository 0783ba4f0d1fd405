/*
 * Extends a zoomable photo view to draw a centered placeholder while no image is set. It toggles
 * between minimum and maximum zoom on a double tap or a center, enter or space key. Single taps,
 * double taps, key-driven zooms and every scale change are forwarded to one optional
 * EventListener. Both constructors call initialize, which loads the placeholder, registers the tap
 * and scale listeners and fixes the minimum scale at 1. onMeasure recomputes the placeholder's
 * centered bounds on each measure, so onDraw only has to paint it.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.R;

/**
 * Zoomable picture view that draws a placeholder while no image is set and reports taps,
 * zooming and scale changes to an {@link EventListener}.
 */
public class PictureView extends uk.co.senab.photoview.PhotoView
{
    /**
     * Every method defaults to doing nothing except onScaleChanged, which forwards to onScale so
     * an implementation overriding only onScale still receives the new scale.
     */
    public interface EventListener
    {
        default void onSingleTap()
        {
        }

        default void onDoubleTap2()
        {
        }

        default void onZoomed(float targetZoom)
        {
        }

        default void onScaleChanged(float newScale, float focusX, float focusY)
        {
            onScale(newScale);
        }

        /**
         * @deprecated Use {@link EventListener#onScaleChanged(float, float, float)}
         */
        @Deprecated
        default void onScale(float newScale)
        {

        }
    }

    public PictureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private static final int placeholderResId =
            R.drawable.ic_image_placeholder_gray_36dp;

    private Drawable placeholder;

    private EventListener eventListener;

    protected void initialize(@NonNull Context context)
    {
        placeholder = ContextCompat.getDrawable(context, placeholderResId);

        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent)
            {
                if (eventListener != null)
                {
                    eventListener.onSingleTap();
                }
                // Returning true marks the single tap as consumed.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent)
            {
                try
                {
                    final float x = motionEvent.getX();
                    final float y = motionEvent.getY();
                    // animate is false here, so onZoomed is not fired; the listener is told
                    // through onDoubleTap2 instead.
                    toggleScale(x, y, false);
                }
                catch (Exception ignored)
                {
                }
                // Any exception from scaling is swallowed above, so the listener is still notified
                // of the double tap.
                if (eventListener != null)
                {
                    eventListener.onDoubleTap2();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent)
            {
                // Returning false leaves the intermediate double-tap events unhandled here.
                return false;
            }
        });

        setOnScaleChangeListener((scaleFactor, focusX, focusY) -> notifyScaleChanged(scaleFactor, focusX, focusY));

        // With the minimum at 1, toggleScale treats any scale above 1 as zoomed in.
        setMinimumScale(1.0f);
    }

    protected void toggleScale(float x, float y, boolean animate)
    {
        // If the maximum were 3: a scale of 1.5 returns to 1, and a scale of exactly 1 jumps to 3.
        float scale = (getScale() > getMinimumScale()) ? getMinimumScale() : getMaximumScale();

        // The zoom itself is always animated; the animate parameter only decides whether onZoomed
        // fires.
        setScale(scale, x, y, true);
        if (animate && eventListener != null)
        {
            eventListener.onZoomed(scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (getDrawable() == null)
        {
            if (placeholder != null)
            {
                placeholder.draw(canvas);
            }
        }
    }

    private boolean isCenterKey(int keyCode)
    {
        return (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
        || keyCode == KeyEvent.KEYCODE_SPACE
        || keyCode == KeyEvent.KEYCODE_ENTER
        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (isEnabled())
        {
            if (isCenterKey(keyCode))
            {
                // Keys zoom around the view's center, so a 400 by 300 view focuses on (200, 150).
                toggleScale((float)getWidth() / 2, (float)getHeight() / 2, true);
                // Returning true keeps the key from reaching the superclass.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void notifyScaleChanged(float newScale, float focusX, float focusY)
    {
        if (eventListener != null)
        {
            eventListener.onScaleChanged(newScale, focusX, focusY);
        }
    }

    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
    {
        super.onMeasure(wMeasureSpec, hMeasureSpec);

        if (placeholder != null)
        {
            int w = placeholder.getIntrinsicWidth();
            int h = placeholder.getIntrinsicHeight();
            // Centers the placeholder: a measured width of 200 and an intrinsic width of 36 give x
            // = 82 and bounds from 82 to 118.
            int x = (getMeasuredWidth() - w) / 2;
            int y = (getMeasuredHeight() - h) / 2;

            placeholder.setBounds(x, y, w + x, h + y);
        }
    }

    public void setEventListener(EventListener listener)
    {
        eventListener = listener;
    }
}
