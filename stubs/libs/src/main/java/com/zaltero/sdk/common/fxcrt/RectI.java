// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.RectI): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.common.fxcrt;

public class RectI {
    private int left, top, right, bottom;

    public RectI() { }

    public RectI(int left, int top, int right, int bottom) {
        this.left = left; this.top = top; this.right = right; this.bottom = bottom;
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }
    public int getBottom() { return bottom; }
}
