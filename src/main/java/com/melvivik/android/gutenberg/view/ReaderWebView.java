/*
 * Extends WebView to report vertical scroll position relative to the bottom edge to one listener,
 * and to replace the text-selection action menu with an empty one. onOverScrolled stores the
 * scroll offset at which the bottom clamped in yMax. It then sends exactly one callback:
 * onScrollToBottom, onScrollUp or onFixedHeight. A latch makes onScrollToBottom fire once per
 * arrival at the bottom, and onScrollChanged re-arms it when the user scrolls up. No callback
 * fires until setScrollChangeListener has supplied the listener and the bottom-bar height.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class ReaderWebView extends WebView {

    /**
     * Null until setScrollChangeListener is called; while null, onOverScrolled only updates yMax.
     */
    ReaderWebviewScrollListener readerWebviewScrollListener;
    /**
     * Set when the bottom is first reached and cleared by an upward scroll, so a run of bottom
     * clamps produces a single onScrollToBottom.
     */
    private boolean startedOverScrollingY;
    /**
     * Scroll offset of the last clamp seen at a positive scrollY, which is the bottom edge; it
     * stays 0 until the first bottom clamp.
     */
    private int yMax;
    private int bottombarHeight;

    public ReaderWebView(Context context) {
        super(context);
    }

    public ReaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ReaderWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ReaderWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public ReaderWebviewScrollListener getOnBottomReachedListener() {
        return readerWebviewScrollListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        // A clamp at scrollY 0 is the top edge, so only positive offsets update the bottom limit.
        if (clampedY && scrollY > 0) {
            this.yMax = scrollY;
        }
        if (readerWebviewScrollListener != null) {
            if (scrollY > 0 && clampedY && !startedOverScrollingY) {
                startedOverScrollingY = true;
                readerWebviewScrollListener.onScrollToBottom();
            } else if (scrollY < this.yMax - bottombarHeight) {
                // getContentHeight is in CSS pixels, so multiplying by density gives device
                // pixels. For example, 1000 at density 2 gives 2000.
                int pageHeight = (int) Math.floor(getContentHeight()
                        * getResources().getDisplayMetrics().density);
                // With pageHeight 2000 and a view 1800 high, 2000 - 1800 - 10 = 190 > 10, so
                // onScrollUp fires. Content no more than 20 px taller than the view never triggers
                // it.
                if (pageHeight - getHeight() - 10 > 10) {
                    readerWebviewScrollListener.onScrollUp();
                }
            } else if (scrollY > 0 && scrollY > this.yMax - bottombarHeight) {
                readerWebviewScrollListener.onFixedHeight();
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Only upward movement re-arms the bottom callback.
        if (y < oldy) {
            startedOverScrollingY = false;
        }
    }

    /**
     * bottombarHeight is subtracted directly from scroll offsets, so it must be in the same pixel
     * units as scrollY.
     */
    public void setScrollChangeListener(ReaderWebviewScrollListener readerWebviewScrollListener, int bottombarHeight) {
        this.readerWebviewScrollListener = readerWebviewScrollListener;
        this.bottombarHeight = bottombarHeight;
    }

    /**
     * The caller's callback is ignored. The substitute starts a mode but prepares no menu items
     * and handles no clicks.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Disable Action Menu that appears when selection is created.
        return super.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Removing focus when the mode ends makes the view drop out of its selection
                // state.
                clearFocus();
            }
        });
    }

    @TargetApi(23)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Only floating modes are replaced; every other type reaches the caller's callback on the
        // last line.
        if (type == ActionMode.TYPE_FLOATING) {
            // Disable Action Menu that appears when selection is created.
            return super.startActionMode(new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    clearFocus();
                }
            }, type);
        }

        return super.startActionMode(callback, type);
    }

    /**
     * Receives the three outcomes of onOverScrolled; at most one is called per over-scroll event.
     */
    public interface ReaderWebviewScrollListener {
        void onScrollToBottom();

        void onScrollUp();

        void onFixedHeight();
    }
}
