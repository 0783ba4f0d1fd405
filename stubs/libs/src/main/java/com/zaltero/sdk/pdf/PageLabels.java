// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.PageLabels): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only: a document without page labels (every title is empty).
package com.zaltero.sdk.pdf;

public class PageLabels {
    public PageLabels(PDFDoc doc) { }

    public String getPageLabelTitle(int pageIndex) { return ""; }
}
