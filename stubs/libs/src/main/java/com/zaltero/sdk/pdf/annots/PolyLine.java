// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.PolyLine): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class PolyLine extends Markup {
    public PolyLine() { }

    public PolyLine(Annot annot) { super(annot); }
}
