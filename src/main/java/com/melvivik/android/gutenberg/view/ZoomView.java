/*
 * Applies pinch zoom to its children as a view transform (scale about a pivot), so their layout
 * stays as it is. A ScaleGestureDetector sees every touch from both the intercept and the touch
 * paths. Its callbacks update the zoom state and tell the listener when a zoom starts, goes on and
 * ends. zoomTo is the only place the state changes, and it can also be called directly, for
 * example to reset to 1.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Wraps a page container and zooms it with a pinch (1x to 4x); the listener hears when a zoom
 * starts, goes on and ends, so the pager can stop turning pages meanwhile.
 */
public class ZoomView extends FrameLayout {

    public interface ZoomViewListener {
        void onZoomStarted(float startScale, float focusX, float focusY);

        void onZooming(float scale, float focusX, float focusY);

        void onZoomEnded();
    }

    /**
     * Each zoom is clamped to this range, so shrinking below the laid-out size is not possible.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    private ZoomViewListener listener;
    /**
     * Scales add up across gestures: each pinch multiplies this value and does not restart from 1.
     */
    private float zoom = 1.0f;
    private float focusX;
    private float focusY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (listener != null) {
                    // This reports the zoom from before the gesture, which lets the listener
                    // compare it with later values.
                    listener.onZoomStarted(zoom, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the last event. For example, 2.0 × 1.1
                // gives 2.2, while 3.8 × 1.1 = 4.18 is clamped to 4.0.
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (listener != null) {
                    listener.onZooming(zoom, focusX, focusY);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onZoomEnded();
                }
            }
        });
    }

    public void setListener(ZoomViewListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float getZoomFocusX() {
        return focusX;
    }

    public float getZoomFocusY() {
        return focusY;
    }

    /** Zooms the content to the given scale about the given point. */
    public void zoomTo(float scale, float x, float y) {
        // Pivot and scale go on every child. The scale replaces the earlier one instead of adding
        // to it, and it leaves the hit areas the parent lays out unchanged.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        focusX = x;
        focusY = y;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(x);
            child.setPivotY(y);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Feeding the detector here lets it see a pinch that starts over a child. Once a pinch is
        // under way, returning true takes the rest of the gesture from the children.
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // After interception the events arrive here, so the detector must keep getting them to
        // follow the pinch to its end.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
