/*
 * Declares the callbacks a reader view uses to ask its host for data and to report page, scroll,
 * zoom, click and audio events. The decrypted page URL and the SyleVik data are handed back
 * through callback objects rather than return values.
 */
package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.Page;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;

import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;

public interface ReaderViewListener {
    void getDecryptedPageUrl(String href, PageDecryptionCallback callback);
    void onPageScrollChanged(Page page, float horizontalProgress);
    void onPageChanged(Page page);
    void onZoomCompleted();
    void onPageScrollUp(Page page);
    void onPageScrollDown(Page page);
    void onPageScrollReachedBottom(Page page);
    void onPageScrollReachedTop(Page page);
    void onZoomScaleChanged(float scale);
    void onYScaleChanged(float yScale);
    void onPageLoadStarted(int pageIndex);
    void onPageClicked(Page page);
    void getSyleVikData(String pageId, SyleVikCallback syleVikCallback);
    void onPageSwipeAudioUpdate();
    void onPageBreakReached(String pageId);
    void setZoomFontSize(int zoomFontSize);
    /**
     * The only method here that returns data directly: the glossary items for the given page.
     */
    ArrayList<GlossaryItem> getGlossaryItems(Page page);
    void onPageScrollPositionUpdate(String nextPageId);
}
