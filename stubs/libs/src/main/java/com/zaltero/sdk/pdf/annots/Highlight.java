// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Highlight): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Highlight extends TextMarkup {
    public Highlight() { }

    public Highlight(Annot annot) { super(annot); }
}
