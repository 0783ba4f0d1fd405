// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Underline): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Underline extends TextMarkup {
    public Underline() { }

    public Underline(Annot annot) { super(annot); }
}
