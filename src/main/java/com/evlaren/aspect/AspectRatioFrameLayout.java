/*
 * Keeps a FrameLayout at an aspect ratio. The superclass measures first, and any size
 * AspectRatioHelper.measure returns replaces that measurement. Ratio and lock mode start at 0, may
 * be read from XML attributes at construction, and re-run layout when changed.
 */
package com.evlaren.aspect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout implements AspectRatio {
    private int lockMode = 0;
    private float ratio = 0f;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        AspectRatioHelper.readAttributes(this, attrs);
    }

    /**
     * Any value other than 0 or 1 throws IllegalArgumentException. Re-layout is requested only on
     * a real change, and this is returned for chaining.
     */
    @Override
    public AspectRatio setLockMode(int lockMode) {
        // Only lock modes 0 and 1 are accepted
        if (!(lockMode == 1 || lockMode == 0)) {
            throw new IllegalArgumentException("Invalid lock measurement");
        } else if (this.lockMode != lockMode) {
            this.lockMode = lockMode;
            requestLayout();
        }
        return this;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    @Override
    public AspectRatio setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
        return this;
    }

    @Override
    public int lock() {
        return lockMode;
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Measures through the superclass first, so a size exists even when the helper returns
        // null, in which case that size is kept.
        super.onMeasure(wSpec, hSpec);
        AspectRatio.AspectRatioSize size = AspectRatioHelper.measure(this);
        if (size != null) {
            setMeasuredDimension(size.width, size.height);
        }
    }
}
