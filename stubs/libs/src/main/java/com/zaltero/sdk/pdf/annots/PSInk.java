// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.PSInk): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class PSInk extends Annot {
    public PSInk() { }

    public PSInk(Annot annot) { super(annot); }
}
