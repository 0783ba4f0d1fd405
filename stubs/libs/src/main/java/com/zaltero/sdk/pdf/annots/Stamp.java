// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Stamp): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Stamp extends Markup {
    public Stamp() { }

    public Stamp(Annot annot) { super(annot); }
}
