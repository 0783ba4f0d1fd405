// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Popup): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Popup extends Annot {
    public Popup() { }

    public Popup(Annot annot) { super(annot); }
}
