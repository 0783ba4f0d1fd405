// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.actions.Destination): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.actions;

import com.zaltero.sdk.pdf.PDFDoc;

public class Destination {
    private final int pageIndex;

    public Destination(int pageIndex) { this.pageIndex = pageIndex; }

    public int getPageIndex(PDFDoc doc) { return pageIndex; }
}
