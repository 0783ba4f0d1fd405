// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Line): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Line extends Markup {
    public Line() { }

    public Line(Annot annot) { super(annot); }
}
