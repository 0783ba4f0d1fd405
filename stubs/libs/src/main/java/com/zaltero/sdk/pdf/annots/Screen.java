// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Screen): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Screen extends Annot {
    public Screen() { }

    public Screen(Annot annot) { super(annot); }
}
