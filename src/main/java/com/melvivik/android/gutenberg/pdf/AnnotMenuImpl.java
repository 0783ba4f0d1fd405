package com.melvivik.android.gutenberg.pdf;

import android.content.Context;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;

/**
 * The annotation menu of the PDF reader. The reader's actions on a selection are shown by the
 * host (HighlightCallback.showContentSelectorDialog), so this menu only keeps its shown state.
 */
public class AnnotMenuImpl implements AnnotMenu {

    private final Context context;
    private final PDFViewCtrl pdfViewCtrl;
    private RectF shownAt;

    public AnnotMenuImpl(Context context, PDFViewCtrl pdfViewCtrl) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public void show(RectF rect) {
        shownAt = new RectF(rect);
    }

    @Override
    public void dismiss() {
        shownAt = null;
    }

    @Override
    public boolean isShowing() {
        return shownAt != null;
    }
}
