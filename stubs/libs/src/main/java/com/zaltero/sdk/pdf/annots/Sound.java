// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Sound): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Sound extends Markup {
    public Sound() { }

    public Sound(Annot annot) { super(annot); }
}
