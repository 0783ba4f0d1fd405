// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.FileAttachment): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class FileAttachment extends Markup {
    public FileAttachment() { }

    public FileAttachment(Annot annot) { super(annot); }
}
