// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Polygon): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Polygon extends Markup {
    public Polygon() { }

    public Polygon(Annot annot) { super(annot); }
}
