/*
 * Declares pager input, scroll-progress and progress-bar controls, implemented by PXESwipeView.
 */
package com.melvivik.android.gutenberg.view;

interface PageProgressionHandler {
    void enableViewPager(boolean enabled);
    float getScrollPercent(int page);
    boolean isPageProgressionEnabled();
    void onPageProgressBarVisible(boolean isVisible);
}
