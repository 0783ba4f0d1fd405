// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.QuadPointsArray): an outside
// renderer that no registry serves. A list of QuadPoints.
package com.zaltero.sdk.pdf.annots;

import java.util.ArrayList;
import java.util.List;

public class QuadPointsArray {
    private final List<QuadPoints> items = new ArrayList<>();

    public QuadPointsArray() { }

    public void add(QuadPoints q) { items.add(q); }
    public long getSize() { return items.size(); }
    public QuadPoints getAt(long i) { return items.get((int) i); }
}
