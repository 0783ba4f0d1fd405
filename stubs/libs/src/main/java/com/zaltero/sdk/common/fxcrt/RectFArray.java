// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.RectFArray): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.common.fxcrt;

import java.util.ArrayList;
import java.util.List;

public class RectFArray {
    private final List<RectF> items = new ArrayList<>();

    public RectFArray() { }

    public void add(RectF r) { items.add(r); }
    public int getSize() { return items.size(); }
    public RectF getAt(int i) { return items.get(i); }
}
