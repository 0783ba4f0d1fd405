package com.melvivik.android.gutenberg.pdf;

import android.graphics.RectF;

/** The pop-up menu over a selected annotation or text selection of a PDF page. */
public interface AnnotMenu {
    void show(RectF rect);

    void dismiss();

    boolean isShowing();
}
