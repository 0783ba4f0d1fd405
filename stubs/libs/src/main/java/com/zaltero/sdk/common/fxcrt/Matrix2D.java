// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.Matrix2D): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.common.fxcrt;

public class Matrix2D {
    private final float a, b, c, d, e, f;

    public Matrix2D(float a, float b, float c, float d, float e, float f) {
        this.a = a; this.b = b; this.c = c; this.d = d; this.e = e; this.f = f;
    }

    public float getA() { return a; }
    public float getB() { return b; }
    public float getC() { return c; }
    public float getD() { return d; }
    public float getE() { return e; }
    public float getF() { return f; }
}
