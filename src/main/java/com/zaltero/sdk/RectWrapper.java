/*
 * Holds a Rect and gives it value equality, so two wrappers with the same edges are equal and hash
 * alike. The constructor keeps the caller's Rect, not a copy, so both setBounds methods change
 * that same object.
 */
package com.zaltero.sdk;

import android.graphics.Rect;

class RectWrapper {
    protected Rect bounds;

    public RectWrapper(Rect rect) {
        bounds = rect;
    }

    public void setBounds(Rect rect) {
        this.bounds.set(rect);
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    @Override
    public boolean equals(Object o) {
        if (null == o || !(o instanceof RectWrapper)) {
            return false;
        }

        RectWrapper rect = (RectWrapper)o;

        return this.bounds.equals(rect.bounds);
    }

    @Override
    public int hashCode() {
        // Folds the four edges with multiplier 31 in the same order as equals compares them, so
        // equal bounds give equal hashes.
        return ((bounds.left * 31 + bounds.top) * 31 + bounds.right) * 31 + bounds.bottom;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
    }
}
