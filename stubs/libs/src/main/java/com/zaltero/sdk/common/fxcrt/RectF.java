// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.RectF): an outside renderer
// that no registry serves. A plain rectangle in page space with the members the app calls only.
package com.zaltero.sdk.common.fxcrt;

public class RectF {
    private float left, bottom, right, top;

    public RectF() { }

    public RectF(float left, float bottom, float right, float top) {
        this.left = left; this.bottom = bottom; this.right = right; this.top = top;
    }

    public float getLeft() { return left; }
    public float getBottom() { return bottom; }
    public float getRight() { return right; }
    public float getTop() { return top; }

    /** Whether the other rectangle lies inside this one (edges included). */
    public boolean contains(RectF o) {
        return o.left >= Math.min(left, right) && o.right <= Math.max(left, right)
                && Math.min(o.bottom, o.top) >= Math.min(bottom, top) && Math.max(o.bottom, o.top) <= Math.max(bottom, top);
    }
}
