/*
 * Holds six optional fields, null by default; a() through f() report which are set, with a() also
 * requiring a.f() above zero, and g builds f from four floats and returns this for chaining.
 */
package com.caverock.androidsvg;

public class e_2 {
    a_2.r_2 a = null;
    d_2 b = null;
    String c = null;
    f_2.b_2 d = null;
    String e = null;
    f_2.b_2 f = null;

    public boolean a() { return a != null && a.f() > 0; }
    public boolean b() { return b != null; }
    public boolean c() { return c != null; }
    public boolean d() { return e != null; }
    public boolean e() { return d != null; }
    public boolean f() { return f != null; }

    public e_2 g(float x, float y, float width, float height) {
        f = new f_2.b_2(x, y, width, height);
        return this;
    }
}
