package com.melvivik.android.gutenberg.view;

import com.zaltero.sdk.pdf.PDFDoc;

/**
 * Holds the PDF document the reader has open. PDFController loads it before the view exists and
 * closes it with the book; the view shows it.
 */
public final class PDFRenderHelper {

    public static PDFDoc document;

    private PDFRenderHelper() {
    }
}
