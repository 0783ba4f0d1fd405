// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Widget): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Widget extends Annot {
    public Widget() { }

    public Widget(Annot annot) { super(annot); }
}
