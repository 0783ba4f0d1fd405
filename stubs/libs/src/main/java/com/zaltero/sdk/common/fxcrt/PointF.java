// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.PointF): an outside renderer
// that no registry serves. A plain point in page space with the members the app calls only.
package com.zaltero.sdk.common.fxcrt;

public class PointF {
    private float x, y;

    public PointF() { }

    public PointF(float x, float y) { this.x = x; this.y = y; }

    public void set(float x, float y) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
}
