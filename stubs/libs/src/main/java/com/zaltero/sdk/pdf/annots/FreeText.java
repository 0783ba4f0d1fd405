// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.FreeText): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class FreeText extends Markup {
    public FreeText() { }

    public FreeText(Annot annot) { super(annot); }
}
