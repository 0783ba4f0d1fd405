// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.StrikeOut): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class StrikeOut extends TextMarkup {
    public StrikeOut() { }

    public StrikeOut(Annot annot) { super(annot); }
}
