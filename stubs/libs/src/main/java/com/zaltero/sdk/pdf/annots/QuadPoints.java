// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.QuadPoints): an outside renderer
// that no registry serves. Four corners of a marked-up piece of text.
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.fxcrt.PointF;

public class QuadPoints {
    private PointF first = new PointF(), second = new PointF(), third = new PointF(), fourth = new PointF();

    public QuadPoints() { }

    public void setFirst(PointF p) { first = new PointF(p.getX(), p.getY()); }
    public void setSecond(PointF p) { second = new PointF(p.getX(), p.getY()); }
    public void setThird(PointF p) { third = new PointF(p.getX(), p.getY()); }
    public void setFourth(PointF p) { fourth = new PointF(p.getX(), p.getY()); }
    public PointF getFirst() { return first; }
    public PointF getSecond() { return second; }
    public PointF getThird() { return third; }
    public PointF getFourth() { return fourth; }
}
