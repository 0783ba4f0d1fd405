package com.melvivik.android.gutenberg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * Holds the pages shown side by side (the layout's page count, one or two): each a BookPageView in a
 * FrameLayout slot of equal width. loadPage hands each slot its page.
 */
@SuppressLint("ViewConstructor")
public class BookPageContainer extends LinearLayout {

    private final BookConfiguration bookConfiguration;

    /**
     * @param fillSlots true: each page fills its slot (the reader scales the page's content)
     */
    public BookPageContainer(Context context, BookConfiguration configuration, boolean fillSlots) {
        super(context);
        bookConfiguration = configuration;
        setOrientation(HORIZONTAL);
        int pageCount = configuration.pageLayout == null ? 1 : configuration.pageLayout.getPageCount();
        setWeightSum(pageCount);
        for (int i = 0; i < pageCount; i++) {
            BookPageView pageView = new BookPageView(context, configuration);
            pageView.setBackgroundColor(Color.parseColor(configuration.readerThemeColor));
            pageView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            FrameLayout slot = new FrameLayout(context);
            FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            if (!fillSlots && pageCount == 2) {
                pageParams.gravity = (i % 2 == 0) ? Gravity.END : Gravity.START;
            }
            slot.addView(pageView, pageParams);
            LayoutParams slotParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            slotParams.weight = 1;
            addView(slot, slotParams);
        }
    }

    /** Loads page i of the spread into slot i; slots without a page stay empty. */
    public void loadPage(PageLocation[] pages, int loadingReason) {
        for (int i = 0; i < pages.length && i < getChildCount(); i++) {
            PageLocation location = pages[i];
            if (location == null || location.page == null) {
                continue;
            }
            PageLoadingStateListener loadingListener = bookConfiguration.pageLoadingStateListener;
            if (loadingListener != null) {
                loadingListener.onStartLoadingPage(location.page, loadingReason);
            }
            FrameLayout slot = (FrameLayout) getChildAt(i);
            ((BookPageView) slot.getChildAt(0)).loadPage(location, loadingReason);
        }
    }
}
