/*
 * Shows a book as a ViewPager2 whose items each hold pageLayout.getPageCount() consecutive book
 * pages inside one PXEPageContainer, built anew by the inner adapter and holder on every bind.
 * Many reader actions find the current item's holder through
 * findViewWithTag(pager.getCurrentItem()) and forward the call to its PXEPageView or to each
 * container in it. When no matching view is found, the action does nothing. Display settings such
 * as scale and theme are kept in fields and reapplied when a holder is bound, so setters store the
 * value and then rebind through notifyDataSetChanged. The pager's page-change callback reports the
 * first book page of the selected item and updates that page's scroll state.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.book.pages.PageIndexTracker;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.widget.AdaGlossaryViewV2;

import java.util.ArrayList;
import java.util.List;

public class PXESwipeView extends AbstractReaderView implements PageProgressionHandler {

    /**
     * Item index captured before a posted callback runs; the posted lambdas of refreshCurrentPage
     * and setPageProgression read it back.
     */
    int currentIndex = -1;
    /**
     * Last pager item for which the highlight social icon was removed. Starting at -1 makes the
     * first selection always remove it.
     */
    int prevPage = -1;
    private ViewPager2 pager;
    private BookPageAdapter adapter;
    /**
     * Page view last updated by onUpdateSyleVik, kept so its selection can still be cleared after
     * the pager has moved to another item.
     */
    private PXEPageView currentSyleVikPageView = null;
    /**
     * Font scale and theme given to each container when a holder is bound. Setters store the value
     * here first so that a rebind picks up the new value.
     */
    private float currentScale;
    private String currentTheme;
    ProgressBar progressBar;
    private PageIndexTracker pageInterceptor;
    /**
     * User's last location from setUserLastLocation. Bound pages whose id matches reuse it, and
     * getScrollPercent reads its progress.
     */
    PageLocation pageLocation;

    public PXESwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);
        pager = new ViewPager2(context);
        pager.canScrollHorizontally(bookConfiguration.isContinueScrollable ? 1 : 0);
        // Continuous scrolling uses vertical paging, otherwise horizontal paging;
        // setPageProgression switches the orientation the same way at runtime.
        pager.setOrientation(bookConfiguration.isContinueScrollable ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
        adapter = new BookPageAdapter();
        pager.setAdapter(adapter);
        // Keeps three items bound on each side, so onVRPause and onVRResume, which walk every
        // bound holder, reach them too.
        pager.setOffscreenPageLimit(3);
        this.setId(R.id.fl_VerticalSwipeView);
        pager.setUserInputEnabled(true);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (bookConfiguration.readerViewListener != null){
                    // Item positions map to the first book page they hold: with two pages per
                    // item, position 3 reports page 6.
                    bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(position * bookConfiguration.pageLayout.getPageCount()));
                }
                updateSelectedPageScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
                // Fires on every scroll frame, not only when an item settles, so the interceptor
                // is notified repeatedly during one swipe.
                if(pageInterceptor != null)
                    pageInterceptor.dispatchPageChange();
            }

        });
        this.addView(pager);
        // Large indeterminate spinner, 100 by 100 pixels and centered. It is added after the pager
        // so it draws on top of it, and onPageProgressBarVisible toggles it.
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleLarge);
        ViewGroup.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                100, 100);
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        this.addView(progressBar);

    }

    /**
     * Returns the first child of a container's frame in the current item when it casts to
     * AdaGlossaryViewV2. A failed cast on one container is logged and the next container is tried.
     * A missing item ends in the outer catch, which returns null.
     */
    private View getCurrentGlossaryPageView(){
        try {
            ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
            for (int i = 0; i < pageViewGroup.getChildCount(); i++) {
                FrameLayout pageView = (FrameLayout) ((PXEPageContainer) pageViewGroup.getChildAt(i)).getChildAt(0);
                try {
                    if (((AdaGlossaryViewV2) (pageView.getChildAt(0))) != null) return pageView.getChildAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            return null;
        }
        return null;
    }

    /**
     * Finds, among the current item's containers, the PXEPageView whose page number equals the
     * current item. A missing item, an unexpected child type or no match yields null, and every
     * caller's instanceof check turns that into a no-op.
     */
    private View getCurrentPageView() {
        try {
            ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
            for (int i = 0; i < pageViewGroup.getChildCount(); i++){
                FrameLayout pageFrameLayout = (FrameLayout) ((PXEPageContainer) pageViewGroup.getChildAt(i)).getChildAt(0);
                if (((PXEPageView) (pageFrameLayout.getChildAt(0))).page.pageNumber == pager.getCurrentItem()) {
                    return pageFrameLayout.getChildAt(0);
                }
            }
        } catch (Exception e){
            return null;
        }

        return null;
    }

    private void stopAudioPlayer() {
        if (pager == null)
            return;
        // Only containers in the current item are reached here; holders bound off screen are not.
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if (pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).stopAudioPlayer();
    }

    private void updateFontScale() {
        if (pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if (pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).setFontScale(currentScale);
        // Rebinding makes every bound holder rebuild its container with currentScale, not just the
        // current one.
        notifyBookChanged();
    }

    private void updateSelectedPageScroll() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            ((PXEPageView) view).updateScrollState();
            // The social icon is removed only on the first update after the current item changes,
            // while the scroll state is refreshed on every call.
            if (prevPage != pager.getCurrentItem()){
                ((PXEPageView) view).removeHighlightSocialIcon();
                prevPage = pager.getCurrentItem();
            }

        }
    }

    @Override
    public void addAICopilotIcon() {
        View view = getCurrentPageView();
        if(view instanceof PXEPageView)
            ((PXEPageView)view).addAICopilotIcon();
    }

    @Override
    public void clearSyleVikSelection() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).clearSyleVikSelection();
        if(currentSyleVikPageView != null)
            currentSyleVikPageView.clearSyleVikSelection();
    }

    @Override
    void copyText() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            ((PXEPageView) view).copyText();
        }
    }

    @Override
    public void createFlashcard() {
        View view = getCurrentPageView();
        if(view instanceof PXEPageView)
            ((PXEPageView)view).createFlashcard();
    }

    @Override
    public void createHighlightWithColor(String color) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).takeHighlight(color);
    }

    @Override
    public void createHighlightWithSelection() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).createHighlightForSelection();
    }

    @Override
    public void dismissCustomHighlightView() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView)view).dismissHighlightPopup();

    }

    @Override
    public void enableViewPager(boolean enable) {
        this.pager.setUserInputEnabled(enable);
    }

    @Override
    protected String getCorrectBookmark(String bookmark){
        return super.getCorrectBookmark(bookmark);
    }

    @Override
    public int getCurrentPageIndex() {
        return pager.getCurrentItem();
    }

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            PXEPageView destView = (PXEPageView)view;
            // Returns the current view's window only when it belongs to the requested page, so a
            // window kept for another page is not returned.
            if(destView.pageVisibleWindow != null && page.equals(destView.pageVisibleWindow.page)) {
                return ((PXEPageView) view).pageVisibleWindow;
            }
        }
        return null;
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public long getPreviousOrNextParagraphOffset(long currentTime, boolean getNextOffSet) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            return ((PXEPageView)view).getPreviousOrNextParagraphOffset(currentTime, getNextOffSet);
        // Returns 0 when no current page view is found.
        return 0;
    }

    @Override
    public SyleVikInfo getSyleVik() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            return ((PXEPageView)view).getSyleVikInfo();
        return null;
    }

    @Override
    public float getScrollPercent(int pageNumber) {
        // Precondition: setUserLastLocation must have run, because pageLocation is read here
        // directly. Progress is returned only when the saved page is both the requested page and
        // the current item; otherwise the result is 0.
        if ( pageLocation.page.pageNumber == pageNumber && pageNumber == pager.getCurrentItem()) {
            return pageLocation.progress;
        }
        return 0;
    }

    @Override
    public float getScrollPosition() {
        return 0;
    }

    @Override
    public String getSelection() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            return ((PXEPageView) view).getSelection();
        }
        // Returns an empty string, not null, when no current page view is found.
        return "";
    }

    @Override
    void highlightSocialPost(Highlight highlight) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).highlightSocialPost(highlight);
    }

    @Override
    public boolean isPageProgressionEnabled() {
        return bookConfiguration.isContinueScrollable;
    }

    @Override
    public void loadExternalBitmaps(int i, List<ExternalBitmap> list) {

    }

    @Override
    public void loadPage(PageLocation newPageLocation, int pageOpenMode) {
        boolean userAnnounce = false;
        // Converts the book page index to a pager item by integer division: index 7 with two pages
        // per item gives item 3.
        int pageIndex = bookDataProvider.getPageIndex(newPageLocation.page) / bookConfiguration.pageLayout.getPageCount();
        boolean isSwipeChapterLookNext = pageIndex == pager.getCurrentItem();
        // True when the target item sits just before or just after the current one. Together with
        // isSwipeChapterLookNext, this covers the current item and both neighbours.
        boolean isSwitchChapter = pageIndex == (pager.getCurrentItem() - 1) || pageIndex == (pager.getCurrentItem()  + 1);

        // Scroll to the page number URN only when the target is the current or an adjacent item
        if ((isSwipeChapterLookNext||isSwitchChapter || pageIndex == pager.getCurrentItem())& !TextUtils.isEmpty(newPageLocation.page.pageNumberUrn)) userAnnounce = true;
        // Smooth or instant scrolling follows the location's smoothScroll flag.
        pager.setCurrentItem(pageIndex,newPageLocation.smoothScroll);

        if (bookConfiguration.readerViewListener != null){
            bookConfiguration.readerViewListener.onPageChanged(newPageLocation.page);
        }

        // Highlights are requested for the new page before the view refresh below redraws them.
        bookConfiguration.highlightHandler.getHighlights(newPageLocation.page.id);
        // Looked up after setCurrentItem, so it finds the holder tagged with the new current item.
        // If that holder is not attached yet, the view steps below are skipped.
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            ((PXEPageView)view).refreshHighlights();
        }


        // Scrolls to the page-number anchor only for a current or adjacent target with a non-empty
        // URN, as decided before the pager moved.
        if (userAnnounce && view instanceof PXEPageView) {
            ((PXEPageView)view).scrollToPageNumberUrn(newPageLocation.page.pageNumberUrn, 1500);
        }

        // An XPath stored on the page is navigated to whenever it is present, independently of the
        // URN scroll above.
        String returnCFI = newPageLocation.page.navXPathValue;
        if (returnCFI != null && view instanceof PXEPageView) {
            ((PXEPageView)view).navigateToXPath(returnCFI);
        }

        // The interceptor gets a page-selected dispatch only in open mode 3, and only when the
        // page number equals the new current item.
        if(pageInterceptor != null && pageOpenMode == 3){
            if (newPageLocation.page.pageNumber == pager.getCurrentItem())
                pageInterceptor.dispatchPageSelected();
        }
    }

    @Override
    public void notifyBookChanged() {
        // Rebinds every item, so each bound holder builds a fresh container with the current
        // settings.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so onEvent receives bus events only while the view is in
        // a window; detaching unregisters it.
        SDKBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKBus.unregister(this);
    }

    /** PXEController's read-aloud segment (the element's tag id and the overlay's active class): marked on the page shown. */
    public void onEvent(EventHighlightMediaOverlay event) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).highlightMediaOverlay(event.pageId, event.moId);
    }

    @Override
    public void onPageProgressBarVisible(boolean isVisible) {
        // A null bar is ignored. Hiding uses GONE, so the hidden bar takes no layout space.
        if(progressBar != null)
        if(isVisible) progressBar.setVisibility(VISIBLE);
        else progressBar.setVisibility(GONE);
    }

    @Override
    void onUpdateSyleVik(String highlightText, Long audioPlayTime, Boolean isSyleVikSelection, Boolean isReadAloudSelection, Boolean isMediaOverlayPlaying) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            // Remembered so clearSyleVikSelection can reach this page after the user swipes
            // away.
            currentSyleVikPageView = ((PXEPageView) view);
            currentSyleVikPageView.onUpdateSyleVik(highlightText, audioPlayTime, isSyleVikSelection, isReadAloudSelection, isMediaOverlayPlaying);
        }
    }

    @Override
    public void onVRPause() {
        this.stopAudioPlayer();
        // The pager's first child is its internal RecyclerView. Each child of that is a holder
        // frame whose first child is the container, so this loop reaches every bound item, not
        // only the current one.
        ViewGroup recycler = (ViewGroup) this.pager.getChildAt(0);
        for(int i = 0; i < recycler.getChildCount(); i++) {
            View holderChild = ((ViewGroup) recycler.getChildAt(i)).getChildAt(0);
            if(holderChild instanceof PXEPageContainer)
                ((PXEPageContainer)holderChild).onVRPause();
        }
    }

    @Override
    public void onVRResume() {
        // Resuming also stops the current item's audio before each container resumes.
        this.stopAudioPlayer();
        ViewGroup recycler = (ViewGroup) this.pager.getChildAt(0);
        for(int i = 0; i < recycler.getChildCount(); i++) {
            View holderChild = ((ViewGroup) recycler.getChildAt(i)).getChildAt(0);
            if(holderChild instanceof PXEPageContainer)
                ((PXEPageContainer)holderChild).onVRResume();
        }
    }

    void refreshCurrentPage() {
        currentIndex = pager.getCurrentItem();
        // Posted so it runs after pending layout. Jumping one item back and then returning, both
        // without animation, shows the current item again.
        pager.post(() -> {
            pager.setCurrentItem(currentIndex - 1, false);
            pager.setCurrentItem(currentIndex, false);
        });

    }

    @Override
    public void refreshHighlights(String pageId, String currentHighlightId) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView)view).refreshHighlights();
    }

    @Override
    public void refreshPageBreaksInCurrentPage() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).refreshYPositionOfPageBreaks(true, true);
    }

    @Override
    public void removeHighlightMediaOverlay() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).removeMediaOverlayHighlight();
    }

    @Override
    public void resetSelection() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            ((PXEPageView) view).clearSelection();
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        View view = getCurrentPageView();
        if(view instanceof PXEPageView)
            ((PXEPageView)view).resetSelectionAndHighlightPopup();

    }


    @Override
    public void resetZoom() {
        // Zoom is reset by showing the current item again, not by changing any scale value.
        refreshCurrentPage();
    }

    @Override
    public void scrollToCopilotElement(String elementId) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).scrollToCopilotElement(elementId);
    }

    @Override
    public void scrollToGlossaryItem(String glossaryTerm){
        if (!TextUtils.isEmpty(glossaryTerm)){
            View glossaryPageView = getCurrentGlossaryPageView();
            if (glossaryPageView instanceof AdaGlossaryViewV2)
                ((AdaGlossaryViewV2)glossaryPageView).scrollToGlossary(glossaryTerm);
        }
    }

    @Override
    public void setAlternateTheme(String theme) {
        // Stored before the null checks, so later binds use the new theme even when no item is
        // present now.
        currentTheme = theme;
        if(pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if(pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).setFontTheme(theme);
        notifyBookChanged();
    }

    @Override
    public void setContrast(String contrast, String alpha) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).changeContrast(contrast, alpha);
        // Contrast is changed on the current page view only, and then all items are rebound.
        notifyBookChanged();
    }

    @Override
    void setFontCharCase(int mode) {
        if(pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if(pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).setFontCharCase(mode);
        notifyBookChanged();
    }

    @Override
    void setFontLineSpace(int lineSpace) {
        if(pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if(pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++) {
            ((PXEPageContainer) pageViewGroup.getChildAt(i)).setFontLineSpace(lineSpace);
        }
        notifyBookChanged();
    }

    @Override
    void setFontOptions(int bitMask) {
        if(pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if(pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).setFontOptions(bitMask);
        notifyBookChanged();
    }

    @Override
    public void setFontScale(float scale) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).setFontScale(scale);
        // Stored before updateFontScale, which reads currentScale for every container in the
        // current item.
        currentScale = scale;
        updateFontScale();
    }

    @Override
    public void setFontType(String type) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).setFontType(type);
        notifyBookChanged();
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabels) {

    }

    @Override
    void setPageProgression(boolean isPageProgressionEnabled) {
        // The current item is captured and then restored after the orientation change. The restore
        // is posted so it runs once the pager has processed that change.
        currentIndex = pager.getCurrentItem();
        pager.canScrollHorizontally(isPageProgressionEnabled ? 1 : 0);
        pager.setOrientation(isPageProgressionEnabled ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
        pager.post(() -> pager.setCurrentItem(currentIndex, false));
    }

    @Override
    public void setScrollY(String s) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).setScrollNotes(s);
    }

    @Override
    public void setUserLastLocation(PageLocation pageLocation) {
        this.pageLocation = pageLocation;
    }

    @Override
    public void showHighlight(Boolean isHighlightVisible) {
        if(pager == null)
            return;
        ViewGroup pageViewGroup = (ViewGroup) pager.findViewWithTag(pager.getCurrentItem());
        if(pageViewGroup == null)
            return;
        for(int i = 0; i < pageViewGroup.getChildCount(); i++)
            ((PXEPageContainer)pageViewGroup.getChildAt(i)).showHighlights(isHighlightVisible);
    }

    @Override
    public void showSearchResult(String keyword, String pageIndex, String paragraphNumber) {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).showSearchResult(keyword, pageIndex, paragraphNumber);
    }

    @Override
    public void startSyleVikForSelection() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView)
            ((PXEPageView) view).startSyleVikForSelection();
    }

    @Override
    public void updateChannelsIcon(boolean isVisible, String channel, String chapterId) {
        // Channel icons are updated on the current page for every chapter id except "A", compared
        // ignoring case.
        if (!chapterId.equalsIgnoreCase("A")) {
            View view = getCurrentPageView();
            if (view instanceof PXEPageView)
                ((PXEPageView) view).updateChannelsIcon(isVisible, channel, chapterId);
        }
    }

    @Override
    void updatePrintPageLabel() {
        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            ((PXEPageView) view).updatePrintPageLabel();
        }
    }


    /**
     * Item count and binding are derived from the book's page count and the pages per item;
     * binding is delegated to the holder.
     */
    class BookPageAdapter extends RecyclerView.Adapter<BookPageHolder>{
        int reference = -1;
        @Override
        public int getItemCount() {
            // Rounds up so a final partial item still exists: 7 pages with two pages per item
            // gives 4 items, and the last item holds one page.
            return (int) Math.ceil(((float)bookDataProvider.getPageCount() / bookConfiguration.pageLayout.getPageCount()));
        }

        @Override
        public void onBindViewHolder(@NonNull BookPageHolder holder, int pageIndex) {
            holder.loadHolderPage(pageIndex);
        }

        @NonNull
        @Override
        public BookPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_holder_item, parent, false);
            return new BookPageHolder(holderView);
        }


    }

    class BookPageHolder extends RecyclerView.ViewHolder{
        FrameLayout itemView;
        PageLocation pageLocation = null;

        /**
         * The inflated holder layout's root must be a FrameLayout, because it is cast here.
         */
        public BookPageHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = (FrameLayout) itemView;
        }

        /**
         * Builds a fresh container for this item on every bind. Slots past the end of the book
         * stay null.
         */
        public void loadHolderPage(int pageIndex){
            int pageViewCount = bookConfiguration.pageLayout.getPageCount();
            PageLocation pageLocations[] = new PageLocation[pageViewCount] ;
            for (int i = 0; i < pageViewCount; i++){
                // Item 3 with two pages per item covers book pages 6 and 7.
                int currentPage = (pageIndex * pageViewCount) + i;
                if (currentPage < bookDataProvider.getPageCount()) {
                    pageLocations[i] = new PageLocation(bookDataProvider.getPage(currentPage));
                    // When the saved user location points at the same page id, ignoring case, it
                    // replaces the fresh location so that page keeps its saved progress.
                    if(PXESwipeView.this.pageLocation != null && PXESwipeView.this.pageLocation.page != null && PXESwipeView.this.pageLocation.page.id != null && PXESwipeView.this.pageLocation.page.id.equalsIgnoreCase(pageLocations[i].page.id)){
                        pageLocations[i] = PXESwipeView.this.pageLocation;
                    }
                }
            }
            // Stops audio in the current item's containers before the new container is built.
            stopAudioPlayer();
            PXEPageContainer pageContainer = new PXEPageContainer(PXESwipeView.this, getContext(), bookConfiguration, bookDataProvider, currentTheme,pageLocations);
            // The background color is chosen by theme name; any name other than "night" or "sepia"
            // gets the default color.
            switch (currentTheme){
                case "night":
                    pageContainer.setBackgroundColor(Color.parseColor("#101010"));
                    break;
                case "sepia":
                    pageContainer.setBackgroundColor(Color.parseColor("#F4F2E4"));
                    break;
                default:
                    pageContainer.setBackgroundColor(Color.parseColor("#f7f9fd"));
            }
            // Settings come from the configuration plus the stored scale and theme, so a rebind
            // carries the latest values.
            pageContainer.loadPage(pageLocations, 3);
            pageContainer.setFontOptions(bookConfiguration.fontOptions);
            pageContainer.setFontCharCase(bookConfiguration.fontCharacterCase);
            pageContainer.setFontLineSpace(bookConfiguration.fontLineSpace);
            pageContainer.setFontScale(currentScale);
            pageContainer.setFontTheme(currentTheme);

            // Holder frames are recycled, so the previous container is removed before the new one
            // is added.
            itemView.removeAllViews();
            // This tag is what findViewWithTag(pager.getCurrentItem()) matches. It is the page
            // number of book page pageIndex, so lookups succeed when that number equals the pager
            // position.
            itemView.setTag(bookDataProvider.getPage(pageIndex).pageNumber);
            itemView.setId(bookDataProvider.getPage(pageIndex).pageNumber);
            itemView.addView(pageContainer);
        }
    }




}
