// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Redact): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Redact extends Markup {
    public Redact() { }

    public Redact(Annot annot) { super(annot); }
}
