/*
 * Lays out one or two reading pages side by side in a horizontal LinearLayout and forwards display
 * and playback settings to them. The constructor sets the theme color first, since createPages
 * paints each new page view with it. Each page view sits in its own FrameLayout, sized by a common
 * scale that fits the configured page aspect into the screen area left after the status, action
 * and bottom navigation bars. A page titled Glossary with glossary items replaces the whole spread
 * with a glossary view instead. The setters and playback calls reach only child 0, whether that is
 * a wrapped page view or a glossary view.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.dratetia.ada.glossary.model.GlossaryItem;

import java.util.ArrayList;

/*
    PXEPageContainer holds 1 or 2 PXEPageView
 */
public class PXEPageContainer extends LinearLayout {

    String currentThemeColor;
    /**
     * Page font sizes picked by setFontScale; the 11 entries allow indexes 0 to 10.
     */
    private float[] fontScaleValue = {13f, 13f, 13.5f, 14f, 14.5f, 15f, 16f, 18f, 25f, 27f, 30f};
    /**
     * Glossary font sizes for the same 0 to 10 index range used by setFontScale.
     */
    private float[] fontScaleGlossaryValue = {0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f};
    BookDataProvider bookDataProvider;

    /**
     * BookConfiguration instance
     */
    private BookConfiguration bookConfiguration;

    public PXEPageContainer(PageProgressionHandler pageProgressionHandler, Context context, BookConfiguration configuration, BookDataProvider bookDataProvider, String themeMode, PageLocation[] requiredPages) {
        super(context, null, 0);
        this.bookDataProvider = bookDataProvider;
        bookConfiguration = configuration;
        setId(R.id.ll_bookPageContainer);

        setOrientation(HORIZONTAL);
        // Must run before createPages because it sets currentThemeColor, which each page view's
        // background is parsed from.
        setThemeColorCode(themeMode);
        createPages(context, themeMode, requiredPages, pageProgressionHandler);
    }

    private void createPages(Context context, String fontThemeMode, PageLocation[] requiredPages, PageProgressionHandler pageProgressionHandler) {

        // Get the configured number of pages
        int pageCount = bookConfiguration.pageLayout.getPageCount();
        // Counts of 0 or above 2 throw.
        if (pageCount == 0 || pageCount > 2) {
            throw new RuntimeException("the number of pages must be > 0 and <= 2");
        }

        // Each page container below has weight 1, so the spread splits the width equally between
        // pages.
        setWeightSum(pageCount);

        float aspectWidth = bookConfiguration.pageLayout.getWidth();
        float aspectHeight = bookConfiguration.pageLayout.getHeight();
        // The scale computed below simplifies to min(maxWidth / aspectWidth, maxHeight /
        // aspectHeight). With a 1200 px wide screen, two pages, 1600 px of usable height and a 600
        // x 800 page, that is min(600/600, 1600/800) = 1.0, giving a 600 x 800 page view. It is
        // computed even when a dimension is zero but is used only when both are positive.
        float aspectRatio = aspectWidth / aspectHeight;

        // Get display device metrics relevant for this container
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division happens before the float conversion, so an odd width loses its
        // remainder.
        float maxWidth = metrics.widthPixels / pageCount;
        float maxHeight = metrics.heightPixels - getStatusBarHeight() - getActionBarHeight() - getBottomNavigationBarSize();

        // We will scale the page to fit both the width and height, so pick the one which is tighter.
        float scale = Math.min(maxWidth / aspectRatio / aspectHeight, maxHeight * aspectRatio / aspectWidth);
        for (int i = 0; i < pageCount; i++) {
            try {
                //Intercept the information related to the Glossary page
                if (requiredPages.length > i && null != requiredPages[i] && null != requiredPages[i].page) {
                    //Check for the glossary page title
                    if (requiredPages[i].page.title.equalsIgnoreCase("Glossary")) {
                        // Title matching is case-insensitive; a glossary page with no items falls
                        // through to a normal page view.
                        ArrayList<GlossaryItem> glossaryItems = bookConfiguration.readerViewListener.getGlossaryItems(requiredPages[i].page);
                        if (null != glossaryItems && !glossaryItems.isEmpty()) {
                            addView(new PXEGlossaryPageView(context, bookConfiguration, glossaryItems, fontThemeMode));
                            // The glossary view is added directly, not inside a FrameLayout, and
                            // returning here stops any later page in the spread from being
                            // created.
                            return;
                        }
                    }
                }

                // Create a page view
                PXEPageView pageView = new PXEPageView(pageProgressionHandler, getContext(), bookConfiguration, fontThemeMode, bookConfiguration.isPageDecryptionRequired);
                pageView.setBackgroundColor(Color.parseColor(currentThemeColor));
                pageView.setBookDataProvider(bookDataProvider);
                // Turn off over-scroll
                pageView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Piggyback on the page view to also use a frame layout to control height/width/scale
                FrameLayout pageContainer = new FrameLayout(getContext());

                FrameLayout.LayoutParams pageLayoutParams;
                // The initial scale is passed as a percentage, so a scale of 1.0 becomes 100.
                if (aspectWidth > 0 && aspectHeight > 0) {
                    pageView.setInitialScale((int) (100 * scale));
                    pageLayoutParams = new FrameLayout.LayoutParams((int) (scale * aspectWidth), (int) (scale * aspectHeight));
                    int gravity = Gravity.CENTER;
                    // In a two-page spread the left page hugs its right edge and the right page
                    // its left edge, so the pages meet in the middle.
                    if (pageCount == 2) {
                        gravity = (i % 2 == 0) ? Gravity.END : Gravity.START;
                    }
                    pageLayoutParams.gravity = gravity;
                } else {
                    // Without positive page dimensions the page view simply fills its container.
                    pageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }
                pageView.setLayoutParams(pageLayoutParams);
                pageContainer.addView(pageView);
                // Width 0 with weight 1 lets the LinearLayout hand out width purely by weight.
                LinearLayout.LayoutParams pageContainerLayoutParams = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                pageContainerLayoutParams.weight = 1;
                pageContainer.setLayoutParams(pageContainerLayoutParams);
                addView(pageContainer);
                // Load the page
                loadPage(requiredPages, 3);
            } catch (Exception ex) {
                // An exception thrown before addView leaves that slot without a view; the loop
                // still continues with the next index.
                Log.e("BookPageContainer", "Exception when using web view - " + ex.getMessage());
            }
        }
    }

    /**
     * Resolves the theme's action bar size attribute into pixels, or returns 0 if the theme does
     * not define it.
     */
    private int getActionBarHeight() {
        int height = 0;
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return height;
    }

    private int getBottomNavigationBarSize() {
        return getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }

    /**
     * Looks up the platform's status bar dimension by name, returning 0 if the resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Unknown modes get the same color as "day"; a null mode throws NullPointerException from the
     * string switch.
     */
    private void setThemeColorCode(String currentThemeColor) {
        switch (currentThemeColor) {
            case "day":
                this.currentThemeColor = "#F7F9FD";
                break;
            case "sepia":
                this.currentThemeColor = "#F4F2E4";
                break;
            case "night":
                this.currentThemeColor = "#101010";
                break;
            default:
                this.currentThemeColor = "#F7F9FD";
                break;
        }
        setBackgroundColor(Color.parseColor(this.currentThemeColor));
    }

    /**
     * Loads this container with the specified page spread
     *
     * @param requiredPages the required spread
     * @param loadingReason the reason why this page needs to be loaded.
     */
    public void loadPage(PageLocation[] requiredPages, int loadingReason) {
        // Location i goes to child i, and entries without a page URI are skipped. The listener is
        // told about every remaining entry, even when that child is not a wrapped PXEPageView and
        // so nothing is loaded.
        for (int i = 0; i < requiredPages.length; i++) {
            PageLocation location = requiredPages[i];
            if (null == location || location.page == null || location.page.uri == null || location.page.uri.isEmpty()) {
                continue;
            }
            PageLoadingStateListener pageLoadingStateListener = bookConfiguration.pageLoadingStateListener;
            if (pageLoadingStateListener != null) {
                pageLoadingStateListener.onStartLoadingPage(location.page, loadingReason);
            }
            ViewGroup layout = (FrameLayout) getChildAt(i);
            if (null != layout && layout.getChildCount() > 0 && null != layout.getChildAt(0) && layout.getChildAt(0) instanceof PXEPageView) {
                ((PXEPageView) layout.getChildAt(0)).loadPage(location, loadingReason);
            }
        }
    }


    /**
     * Pauses only the page view in the first slot.
     */
    public void onVRPause() {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).onVRPause();
        }
    }

    public void onVRResume() {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).onVRResume();
        }
    }

    /**
     * Applies the letter case to whichever view is in the first slot, a wrapped page view or a
     * glossary view.
     */
    void setFontCharCase(int textCase) {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).setFontCharCase(textCase);
        }
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setFontCharacterCase(textCase);
        }
    }

    void setFontLineSpace(int lineSpace) {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).setFontLineSpace(lineSpace);
        }
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setFontLineSpace(lineSpace);
        }
    }

    public void setFontOptions(int fontOptions) {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).setFontOptions(fontOptions);
        }
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setFontOptions(fontOptions);
        }
    }

    /**
     * The float index is truncated to pick from the size tables; for example 5.7 becomes 5, giving
     * 15f for a page or 1.0f for a glossary. Values outside 0 to 10 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setFontScale(float index) {

        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setFontSize(fontScaleGlossaryValue[(int) index]);
        }
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).setFontScale(fontScaleValue[(int) index]);

        }
    }

    /**
     * Recolors this container first, then passes the mode to the glossary view or, failing that,
     * to the wrapped page view.
     */
    public void setFontTheme(String themeMode) {
        setThemeColorCode(themeMode);
        if (getChildAt(0) != null && getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView pxeGlossaryPageView = (PXEGlossaryPageView) getChildAt(0);
            pxeGlossaryPageView.setThemeMode(themeMode);
        } else {
            ViewGroup layout = (FrameLayout) getChildAt(0);
            if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
                ((PXEPageView) layout.getChildAt(0)).setAlternateTheme(themeMode);
            }
        }
    }

    /**
     * Only the page view in the first slot is told to show or hide highlights.
     */
    public void showHighlights(Boolean highlightDisplayVal) {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).showHighlights(highlightDisplayVal);
        }
    }

    public void stopAudioPlayer() {
        ViewGroup layout = (FrameLayout) getChildAt(0);
        if (layout != null && layout.getChildAt(0) instanceof PXEPageView) {
            ((PXEPageView) layout.getChildAt(0)).stopAudioPlayer();
        }
    }
}
