// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Squiggly): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Squiggly extends TextMarkup {
    public Squiggly() { }

    public Squiggly(Annot annot) { super(annot); }
}
