/*
 * Shows a book in a horizontal pager, where each pager item holds one or two pages
 * (pageLayout.getPageCount()). BookPageAdapter builds each item as a ZoomView around a
 * BookPageContainer and records the primary item in currentView, which the per-page operations
 * read through getBookPageView. Every page selection, jump (loadPage) and bookmark change calls
 * loadBookmarks, which starts a LoadHighlightsAsync for each visible page; its result sets or
 * clears a marker on bookmarkView. Jumps to an XPath either leave a pending location in the
 * adapter for the item about to be built or reload the current item's page after a delay. The view
 * registers with SDKBus while attached, so the onEvent handlers receive search and read-aloud
 * events.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.XPathLocation;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * An AbstractReaderView that shows the book in a horizontal ViewPager.
 * Each item of the pager is a ZoomView wrapping a BookPageContainer with one or two pages.
 */
public class HorizontalSwipeView extends AbstractReaderView
        implements ZoomView.ZoomViewListener, BookmarkDecorView.OnPageBookmarkListener {

   /**
    * Longest visible-window description kept as a bookmark note; a longer description is cut to
    * its first 100 characters.
    */
   private static final int BOOKMARK_TITLE_MAX_LENGTH = 100;
   /**
    * Display labels indexed by zero-based page index, set through setPageLabelList; when null or
    * empty, createBookmark falls back to the one-based page number.
    */
   private ArrayList<String> pageLabelList;

   /**
    * BookPageAdapter is the dataSource for the ViewPager. Each item is a ZoomView wrapped around a
    * BookPageContainer that holds pageLayout.getPageCount() pages.
    * <p>
    * getCount :
    * Returns the number of pager items, i.e. the page count of the book divided by the number of
    * pages per item, rounded up.
    * <p>
    * instantiateItem :
    * Creates the BookPageContainer for the given position, wraps it in a ZoomView, adds the
    * ZoomView to the given container and returns it.
    * <p>
    * destroyItem :
    * Removes the ZoomView from the container.
    * <p>
    * setPrimaryItem :
    * Remembers the ZoomView the ViewPager reports as the primary item as the current view.
    */
   class BookPageAdapter extends PagerAdapter {

      /**
       * Pending location stored by navigatePageLocation; instantiateItem puts it in place of the
       * fresh location for the page with the same id, then clears it so only one page receives it.
       */
      PageLocation pageLocation = null;
      int reference = -1;

      BookPageAdapter() {

      }

      @Override
      public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
         container.removeView((ZoomView) object);
      }

      @Override
      public int getCount() {
         // Float division keeps the last partial item, e.g. 7 pages two-up gives ceil(3.5) = 4
         // items, the last holding one page; integer division would give 3 and drop page 7.
         return (int) Math.ceil(
            (float) bookDataProvider.getPageCount() / bookConfiguration.pageLayout.getPageCount());
      }

      @Override
      public @NonNull
      Object instantiateItem(@NonNull ViewGroup container, int position) {

         // A new container is built for every item, and the theme colour string is parsed each
         // time through Color.parseColor.
         BookPageContainer pageContainer = new BookPageContainer(getContext(), bookConfiguration,
            true);
         pageContainer.setBackgroundColor(
            Color.parseColor(bookConfiguration.readerThemeColor));

         // Prepare the Pages for the Container
         int pageCount = bookConfiguration.pageLayout.getPageCount();
         // Slots past the end of the book stay null, e.g. item 3 of a 7-page two-up book maps to
         // indices 6 and 7, so pages[1] is left null.
         PageLocation[] pages = new PageLocation[pageCount];
         for (int j = 0; j < pageCount; j++) {
            // Book page index of slot j, e.g. item 2 in two-up covers indices 4 and 5.
            int index = (position * pageCount) + j;
            if (index < bookDataProvider.getPageCount()) {
               PageLocation locForPage = new PageLocation(bookDataProvider.getPage(index));
               pages[j] = locForPage;
               // Update the loc page if it matches the loaded page
               if (pageLocation != null && pageLocation.page.id
                  .equalsIgnoreCase(locForPage.page.id)) {
                  pages[j] = pageLocation;
                  pageLocation = null;
               }
            }
         }

         // Load the pages in the container
         pageContainer.loadPage(pages, 3);

         // Create the Zoom View and wrap the container around it.
         ZoomView zoomView = new ZoomView(getContext());
         // Zoom start and end come back to this view so paging can be turned off and back on while
         // a page is zoomed.
         zoomView.setListener(HorizontalSwipeView.this);
         zoomView.addView(pageContainer);

         // The same ZoomView is returned as the item object, which is what isViewFromObject and
         // destroyItem cast and compare against.
         container.addView(zoomView);
         return zoomView;
      }

      @Override
      public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
         return view == ((ZoomView) object);
      }

      /**
       * Only records the location; it takes effect when instantiateItem next builds the item
       * holding that page.
       */
      void navigatePageLocation(PageLocation pageLocation, int reference, int index) {
         this.pageLocation = pageLocation;
         this.reference = reference;
      }

      @Override
      public void setPrimaryItem(final ViewGroup container, int position, Object object) {
         super.setPrimaryItem(container, position, object);
         // ViewPager calls this as the primary item changes, so currentView follows the visible
         // item; it stays null until the first call.
         currentView = (ZoomView) object;
      }

      void updateNavigatePageLocation(PageLocation pageLocation, int reference) {
         if (currentView != null) {
            // Only the page of the current item that holds the location is reloaded. The
            // hierarchy is ZoomView > BookPageContainer > FrameLayout > BookPageView.
            BookPageContainer pageContainer = (BookPageContainer) currentView.getChildAt(0);
            // Position of the page within the item, e.g. page index 5 in two-up gives slot 1, the
            // right page; in single-page layout it is always 0.
            int slot = bookDataProvider.getPageIndex(pageLocation.page)
               % bookConfiguration.pageLayout.getPageCount();
            FrameLayout parent = (FrameLayout) pageContainer.getChildAt(slot);
            BookPageView view = (BookPageView) parent.getChildAt(0);
            // Only this one page view is reloaded at the location; the other page of the item
            // keeps its content.
            view.loadPage(pageLocation, reference);
         }
      }
   }

   /**
    * Fetches the bookmarks for one page id off the UI thread, then sets or clears the marker named
    * by positionString.
    */
   class LoadHighlightsAsync extends AsyncTask<Void, Void, List<Highlight>> {

      String pageId, positionString;

      public LoadHighlightsAsync(String pageId, String positionString) {
         this.pageId = pageId;
         this.positionString = positionString;
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected List<Highlight> doInBackground(Void... params) {
         // Runs on a background thread, so the handler's lookup does not block the UI.
         return bookConfiguration.bookmarkHandler.getBookmarks(pageId);
      }

      @Override
      protected void onPostExecute(List<Highlight> bookmarks) {
         // Only the first bookmark is shown; a null or empty result clears the marker.
         if ((null != bookmarks) && (bookmarks.size() > 0)) {
            Highlight bookMark = bookmarks.get(0);
            bookmarkView.setBookmark(positionString, bookMark);
         } else {
            bookmarkView.setBookmark(positionString, null);
         }
      }
   }

   /**
    * A ViewPager whose paging can be switched off, e.g. while a page is being zoomed.
    * When paging is disabled, touch events are neither intercepted nor handled.
    */
   public class CustomViewPager extends RtlViewPager {

      /**
       * Switched off by onZoomStarted and back on by onZoomEnded.
       */
      private boolean enabled = true;

      public CustomViewPager(Context context) {
         super(context);
         setId(R.id.hsv_CustomViewPager);
      }

      @Override
      public boolean onInterceptTouchEvent(MotionEvent event) {
         // An IllegalArgumentException from the pager is printed and the event is reported as not
         // intercepted.
         if (enabled) {
            try {
               return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
               e.printStackTrace();
            }
         }
         return false;
      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
         // Same handling as interception: when disabled or on IllegalArgumentException the touch
         // is reported as unhandled.
         if (enabled) {
            try {
               return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
               e.printStackTrace();
            }
         }
         return false;
      }

      public void setPagingEnabled(boolean enabled) {
         this.enabled = enabled;
      }
   }

   private BookmarkDecorView bookmarkView;
   /**
    * True when the first page has an empty uri; bookmark code then treats the first spread as
    * having no left page and shifts page numbers by one.
    */
   private boolean adjustedForVersoStart;
   private PageIndexTracker pageInterceptor;
   private CustomViewPager pager;
   private BookPageAdapter adapter;
   /**
    * Primary pager item, set by setPrimaryItem; per-page actions do nothing or find no pages while
    * it is null.
    */
   private ZoomView currentView;

   public HorizontalSwipeView(Context context, BookConfiguration config,
      final BookDataProvider bookDataProvider) {
      super(context, config, bookDataProvider);
      // The configuration's viewResources is replaced before any pager item can be built.
      bookConfiguration.viewResources = new FlowableResources(context);
      pager = new CustomViewPager(context);
      adapter = new BookPageAdapter();
      pager.setAdapter(adapter);
      setId(R.id.fl_HorizontalSwipeView);

      // adjustedForVersoStart stays false when there is no provider or no first page.
      if (bookDataProvider != null) {
         if (bookDataProvider.getPage(0) != null) {
            adjustedForVersoStart = TextUtils.isEmpty(bookDataProvider.getPage(0).uri);
         }
      }

      pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrollStateChanged(int state) {

         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            if (bookConfiguration.readerViewListener != null) {
               bookConfiguration.readerViewListener
                  .onPageChanged(bookDataProvider.getPage(position *
                     bookConfiguration.pageLayout.getPageCount()));
            }
            loadBookmarks(position);
         }
      });

      addView(pager);

      // The two-up marker view is chosen when more than one page shares an item.
      if (bookConfiguration.pageLayout.getPageCount() > 1) {
         bookmarkView = new BookmarkDecorView(getContext(), this, true);
      } else {
         bookmarkView = new BookmarkDecorView(getContext(), this, false);
      }
      FrameLayout.LayoutParams params =
         new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
      params.gravity = Gravity.CENTER;
      bookmarkView.setLayoutParams(params);

      // bookmarkView is always created, because loadBookmarks and LoadHighlightsAsync use it even
      // when it is not added.
      if (config.bookmarkEnabled) {
         // Only Add Bookmark Marker if Bookmarking is enabled
         addView(bookmarkView);
      }

      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

         @Override
         public void onPageScrollStateChanged(int state) {

         }

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            if (bookConfiguration.readerViewListener != null) {
               bookConfiguration.readerViewListener
                  .onPageChanged(bookDataProvider.getPage(position *
                     bookConfiguration.pageLayout.getPageCount()));
            }
            loadBookmarks(position);
         }
      });
      // Sets the markers for the starting item, since no selection event fires for it.
      loadBookmarks(pager.getCurrentItem());
   }

   /**
    * bookmarkName is the marker side passed from onBookmarkTaken. In two-up without verso start,
    * item 2 maps left to 4 and right to 5; with verso start, left to 3 and right to 4, and the
    * page is then read at pagePos + 1.
    */
   private Highlight createBookmark(String bookmarkName) {
      Highlight bookMark = new Highlight();
      int pagePos = pager.getCurrentItem();
      String pageId, bookmarkDesc;

      // In single-page layout the item index already is the page index.
      if (bookConfiguration.pageLayout.getPageCount() == 2) {
         if (bookmarkName.equalsIgnoreCase(getCorrectBookmark("left_bookmark"))) {
            pagePos = adjustedForVersoStart ? (pagePos * 2 - 1) : (pagePos * 2);
            // Item 0 with verso start gives 0 * 2 - 1 = -1 for the left side, clamped to 0.
            if (pagePos < 0)
               pagePos = 0;
         } else {  //right side page
            pagePos = adjustedForVersoStart ? (pagePos * 2) : (pagePos * 2 + 1);
         }
      }

      // Get the bookmarked page
      Page page = (adjustedForVersoStart && bookConfiguration.pageLayout.getPageCount() == 2) ?
         bookDataProvider.getPage(pagePos + 1) :
         bookDataProvider.getPage(pagePos);
      pageId = page.uri;
      // Page id is the last path segment of the uri, e.g. "text/ch1.xhtml" gives "ch1.xhtml"; a
      // uri without "/" is kept whole since lastIndexOf returns -1.
      pageId = pageId.substring(pageId.lastIndexOf("/") + 1, page.uri.length());

      // Set Bookmark
      bookMark.setPageId(pageId);
      // Stored one-based; the label lookup below subtracts one again.
      bookMark.setPageIndex(pagePos + 1);
      // Start of page by default; replaced with the visible end percentage when a window is found.
      bookMark.setSerializedHighlight("@0.0");

      // If the view is available use the page position,
      // or else default to beginning of page
      String pageNumber;
      // Only the pages of the current item are searched, so null is possible.
      PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);
      if (pageLabelList != null && !pageLabelList.isEmpty()) {
         // The label list must reach this index, or get throws IndexOutOfBoundsException.
         pageNumber =
            pageLabelList.get(bookMark.getPageIndex() - 1);
      } else {
         pageNumber = String.valueOf(bookMark.getPageIndex());
      }

      if (visibleWindow != null) {
         // The bookmark position is where the visible part of the page ends.
         bookMark.setSerializedHighlight("@" + visibleWindow.endPercentage);
         bookmarkDesc = visibleWindow.description;
         // With no description the note falls back to the page label or number.
         if (bookmarkDesc != null) {
            if (bookmarkDesc.length() > BOOKMARK_TITLE_MAX_LENGTH) {
               bookmarkDesc = bookmarkDesc.substring(0, BOOKMARK_TITLE_MAX_LENGTH);
               bookMark.setNote(bookmarkDesc);
            } else {
               bookMark.setNote(bookmarkDesc);
            }
         } else {
            bookMark.setNote(pageNumber);
         }

      } else {
         bookMark.setSerializedHighlight("@0.0");
         bookMark.setNote(pageNumber);
      }

      return bookMark;
   }

   @Override
   protected String getCorrectBookmark(String bookmark) {
      return super.getCorrectBookmark(bookmark);
   }

   @Override
   public int getCurrentPageIndex() {
      // This view keeps no page index or scroll offset of its own, so fixed values are returned.
      return 0;
   }

   @Override
   public int[] getCurrentPageIndices() {
      return new int[0];
   }

   @Override
   public float getScrollPosition() {
      return 0;
   }

   /**
    * Walks ZoomView, BookPageContainer, FrameLayout, BookPageView of the current item; any
    * exception, including a null currentView, a missing child or a wrong cast, is logged and gives
    * null.
    */
   private BookPageView getBookPageView(int position) {
      try {
         BookPageContainer pageContainer = (BookPageContainer) currentView.getChildAt(0);
         FrameLayout parent = (FrameLayout) pageContainer.getChildAt(position);
         return (BookPageView) parent.getChildAt(0);
      } catch (Exception e) {
         Log.e("HorizontalSwipeView", "Exception when using web view - " + e.getMessage());
         return null;
      }
   }

   /**
    * Zero while no item is primary, so the loops that use it make no calls before the pager has an
    * item.
    */
   private int getPageLayoutCount() {
      int pageCount = 0;
      if (currentView != null) {
         pageCount = bookConfiguration.pageLayout.getPageCount();
      }
      return pageCount;
   }

   @Override
   public PageVisibleWindow getCurrentVisibleWindow(Page page) {
      PageVisibleWindow pageVisibleWindow = null;
      int pageCount = getPageLayoutCount();
      // Returns the first page view of the current item whose visible window belongs to the given
      // page; null when none does.
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         if (bookPageView.pageVisibleWindow != null) {
            if (page.equals(bookPageView.pageVisibleWindow.page)) {
               return bookPageView.pageVisibleWindow;
            }
         }
      }
      return pageVisibleWindow;
   }

   @Override
   public void addAICopilotIcon() {

   }

   @Override
   public void createFlashcard() {
      int pageCount = getPageLayoutCount();
      // Each action below is applied to every page of the current item, so both pages of a spread
      // receive it.
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.createFlashCard();
      }
   }

   @Override
   public void dismissCustomHighlightView() {
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.dismissCustomHighlightView();
      }
   }

   @Override
   public float getFontSize() {
      // returning default value 0
      return 0.0f;
   }

   @Override
   public void showHighlight(Boolean show) {
      int pageCount = getPageLayoutCount();
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.showHighlights(show);
      }
   }

   @Override
   public void loadExternalBitmaps(int bitmapWidth, List<ExternalBitmap> externalBitmaps) {

   }

   /**
    * Sets markers for the item at position. Two-up cases: item 0 with verso start shows only the
    * right marker for page 1; the last item of a book with fewer pages than items times two shows
    * only the left marker, e.g. 7 pages and item 3 gives page 6; otherwise pages 2p and 2p+1 get
    * left and right. Single-page uses page position.
    */
   private void loadBookmarks(int position) {
      if (null != bookConfiguration.bookmarkHandler) {
         String currentPageId;
         if (bookConfiguration.pageLayout.getPageCount() == 2) {
            try {
               if (position == 0 && adjustedForVersoStart) {
                  bookmarkView.showAllBookmarkImages();
                  bookmarkView.hideBookmarkImage(getCorrectBookmark("left_bookmark"));
                  Page page =
                     bookDataProvider.getPage((position * 2) + 1);
                  if (page != null) {
                     currentPageId = page.uri;
                     currentPageId = currentPageId.substring(currentPageId.lastIndexOf("/") + 1,
                        page.uri.length());
                     new LoadHighlightsAsync(currentPageId,
                        getCorrectBookmark("right_bookmark")).execute();
                  }
               } else if (position == adapter.getCount() - 1 &&
                  bookDataProvider.getPageCount() < adapter.getCount() * 2) {
                  bookmarkView.showAllBookmarkImages();
                  bookmarkView.hideBookmarkImage(getCorrectBookmark("right_bookmark"));
                  Page page =
                     bookDataProvider.getPage((position * 2));
                  if (page != null) {
                     currentPageId = page.uri;
                     currentPageId = currentPageId.substring(currentPageId.lastIndexOf("/") + 1,
                        page.uri.length());
                     new LoadHighlightsAsync(currentPageId,
                        getCorrectBookmark("left_bookmark")).execute();
                  }
               } else {
                  bookmarkView.showAllBookmarkImages();
                  Page page =
                     bookDataProvider.getPage((position * 2));
                  if (page != null) {
                     currentPageId = page.uri;
                     currentPageId = currentPageId.substring(currentPageId.lastIndexOf("/") + 1,
                        page.uri.length());
                     new LoadHighlightsAsync(currentPageId,
                        getCorrectBookmark("left_bookmark")).execute();
                  }

                  page = bookDataProvider.getPage((position * 2) + 1);
                  if (page != null) {
                     currentPageId = page.uri;
                     currentPageId = currentPageId.substring(currentPageId.lastIndexOf("/") + 1,
                        page.uri.length());
                     new LoadHighlightsAsync(currentPageId,
                        getCorrectBookmark("right_bookmark")).execute();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {

            Page page = bookDataProvider.getPage(position);
            if (page != null) {
               currentPageId = page.uri;
               currentPageId = currentPageId.substring(currentPageId.lastIndexOf("/") + 1,
                  page.uri.length());
               // In single-page layout the marker name is passed as is, without
               // getCorrectBookmark.
               new LoadHighlightsAsync(currentPageId, "right_bookmark").execute();
            }
         }
      }
   }

   @Override
   public void loadPage(PageLocation pageLocation, int reference) {
      int pageIndex = bookDataProvider.getPageIndex(pageLocation.page);
      // Item holding the page, e.g. page index 5 in two-up gives item 2.
      int index = pageIndex / bookConfiguration.pageLayout.getPageCount();
      // Runs before setCurrentItem so a pending location is stored before the pager builds the
      // target item.
      navigateXPath(pageLocation, reference, index);
      pager.setCurrentItem(index);
      if (bookConfiguration.readerViewListener != null) {
         bookConfiguration.readerViewListener.onPageChanged(pageLocation.page);
      }
      loadBookmarks(index);
   }

   @Override
   public void notifyBookChanged() {
      // The pager recomputes getCount and rebuilds items from the provider.
      adapter.notifyDataSetChanged();
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Registered only while attached, so onEvent calls stop after onDetachedFromWindow
      // unregisters.
      SDKBus.register(this);
   }

   @Override
   public void onBookmarkRemoved(String pageId, Highlight bookmark) {
      if (bookConfiguration.bookmarkHandler != null) {
         if (null != bookmark) {
            bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
         }

      }
      // The markers are reloaded so the removed bookmark's marker clears.
      loadBookmarks(pager.getCurrentItem());
   }

   @Override
   public void onBookmarkTaken(String pageId) {
      // The side name becomes the bookmark for the matching page, which is handed to the handler
      // before the markers reload.
      Highlight bookmark = createBookmark(pageId);
      if (bookConfiguration.bookmarkHandler != null) {
         bookConfiguration.bookmarkHandler.onBookmarkTaken(bookmark);
      }
      loadBookmarks(pager.getCurrentItem());
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      SDKBus.unregister(this);
   }

   /** EpubController's search term: marked on the pages shown. */
   public void onEvent(EventUpdateMatchKeywords event) {
      // Search keywords are marked on each page of the current item; missing page views are
      // skipped.
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         if (bookPageView != null) {
            bookPageView.highlightSearchWords(event.keywords);
         }
      }
   }

   /** EpubController's read-aloud segment: marked on the page shown that holds it. */
   public void onEvent(EventHighlightMediaOverlay event) {
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         // Only the page whose id matches the event receives the read-aloud highlight.
         if (bookPageView != null && bookPageView.getPage() != null && bookPageView.getPage().id.equals(event.pageId)) {
            bookPageView.highlightMediaOverlay(event.moId);
         }
      }
   }

   @Override
   public void onVRPause() {
      // Handle VR App Pause
      for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         if (bookPageView != null) {
            bookPageView.onPause();
         }
      }
   }

   @Override
   public void onVRResume() {
      // Handle VR App Resume
      for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         if (bookPageView != null) {
            bookPageView.onResume();
         }
      }
   }

   @Override
   public void onZoomEnded() {
      pager.setPagingEnabled(true);
   }

   @Override
   public void onZooming(float scale, float dx, float dy) {

   }

   @Override
   public void onZoomStarted(float startScale, float dx, float dy) {
      // Paging stops first so the pinch does not also swipe, then popups and selections are
      // cleared.
      pager.setPagingEnabled(false);
      pageOperationsOnZooming();
   }

   private void pageOperationsOnZooming() {
      int pageCount = getPageLayoutCount();
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         // A popup or selection would otherwise stay at its old spot while the page scales.
         bookPageView.dismissHighlightPopup();
         bookPageView.clearSelection();
      }
   }

   @Override
   public void refreshHighlights(String pageId, String serializedHighlight) {
      int pageCount = getPageLayoutCount();
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.refreshHighlights();
      }
   }

   @Override
   public void refreshPageBreaksInCurrentPage() {

   }

   @Override
   public void removeHighlightMediaOverlay() {
      // Without a current item there are no pages to clear.
      if (currentView == null)
         return;
      int lastPageIndex = getPageLayoutCount();
      for (int i = 0; i < lastPageIndex; i++) {
         BookPageView bookPageView = getBookPageView(i);
         if (bookPageView != null) {
            bookPageView.removeMediaOverlayHighlight();
         }
      }
   }

   @Override
   public void createHighlightWithColor(String colorString) {
      int pageCount = getPageLayoutCount();
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.takeHighlight(colorString);
      }
   }

   @Override
   public void createHighlightWithSelection() {
      int pageCount = getPageLayoutCount();
      for (int i = 0; i < pageCount; i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.takeNote();
      }
   }

   @Override
   public void resetSelection() {

   }

   @Override
   public void resetSelectionAndHighlightPopup() {
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.resetSelectionAndHighlightPopup();
      }
   }

   @Override
   public void setAlternateTheme(String position) {
      if (pager != null) {
         // Goes through every built pager child, not just the current item, so neighbouring pages
         // already built also get the new theme; count is 0 while currentView is null, so no page
         // changes.
         int childCount = pager.getChildCount();
         int count = getPageLayoutCount();
         for (int j = 0; j < childCount; j++) {
            View view = pager.getChildAt(j);
            if (view instanceof ZoomView) {
               ZoomView zoomView = (ZoomView) view;
               BookPageContainer pageContainer = (BookPageContainer) zoomView.getChildAt(0);
               for (int i = 0; i < count; i++) {
                  // Each container child is taken to be a FrameLayout whose first child is the
                  // BookPageView.
                  FrameLayout parent = (FrameLayout) pageContainer.getChildAt(i);
                  BookPageView page = (BookPageView) parent.getChildAt(0);
                  page.setAlternateTheme(position);
               }
            }
         }
      }
   }

   @Override
   public void setContrast(String contrastLabel, String contrastValue) {
      // Logs the label and value before they are applied.
      Log.d("HorizontalSwipe View", contrastLabel + " , " + contrastValue);
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.changeContrast(contrastLabel, contrastValue);
      }
   }

   @Override
   void setFontCharCase(int charEnumOrdinal) {
      if (pager != null) {
         // Same walk as setAlternateTheme: every built item gets the new character case.
         int childCount = pager.getChildCount();
         int count = getPageLayoutCount();
         for (int j = 0; j < childCount; j++) {
            View view = pager.getChildAt(j);
            if (view instanceof ZoomView) {
               ZoomView zoomView = (ZoomView) view;
               BookPageContainer pageContainer = (BookPageContainer) zoomView.getChildAt(0);
               for (int i = 0; i < count; i++) {
                  FrameLayout parent = (FrameLayout) pageContainer.getChildAt(i);
                  BookPageView page = (BookPageView) parent.getChildAt(0);
                  page.setFontCharCase(charEnumOrdinal);
               }
            }
         }
      }
   }

   @Override
   void setFontLineSpace(int lineSpaceEnum) {
      if (pager != null) {
         // Same walk over all built items for the line spacing.
         int childCount = pager.getChildCount();
         int count = getPageLayoutCount();
         for (int j = 0; j < childCount; j++) {
            View view = pager.getChildAt(j);
            if (view instanceof ZoomView) {
               ZoomView zoomView = (ZoomView) view;
               BookPageContainer pageContainer = (BookPageContainer) zoomView.getChildAt(0);
               for (int i = 0; i < count; i++) {
                  FrameLayout parent = (FrameLayout) pageContainer.getChildAt(i);
                  BookPageView page = (BookPageView) parent.getChildAt(0);
                  page.setFontLineSpace(lineSpaceEnum);
               }
            }
         }
      }
   }

   @Override
   void setFontOptions(int typoFaceEnum) {
      if (pager != null) {
         // Same walk over all built items for the typeface option.
         int childCount = pager.getChildCount();
         int count = getPageLayoutCount();
         for (int j = 0; j < childCount; j++) {
            View view = pager.getChildAt(j);
            if (view instanceof ZoomView) {
               ZoomView zoomView = (ZoomView) view;
               BookPageContainer pageContainer = (BookPageContainer) zoomView.getChildAt(0);
               for (int i = 0; i < count; i++) {
                  FrameLayout parent = (FrameLayout) pageContainer.getChildAt(i);
                  BookPageView page = (BookPageView) parent.getChildAt(0);
                  page.setFontOptions(typoFaceEnum);
               }
            }
         }
      }
   }

   @Override
   public void setFontScale(float fontScale) {
      if (pager != null) {
         // Same walk over all built items for the font scale.
         int childCount = pager.getChildCount();
         int count = getPageLayoutCount();
         for (int j = 0; j < childCount; j++) {
            View view = pager.getChildAt(j);
            if (view instanceof ZoomView) {
               ZoomView zoomView = (ZoomView) view;
               BookPageContainer pageContainer = (BookPageContainer) zoomView.getChildAt(0);
               for (int i = 0; i < count; i++) {
                  FrameLayout parent = (FrameLayout) pageContainer.getChildAt(i);
                  BookPageView page = (BookPageView) parent.getChildAt(0);
                  page.setFontScale(fontScale);
               }
            }
         }
      }
   }

   @Override
   public void setFontType(String fontType) {
      // Unlike the walks above, only the current item's pages get the font type.
      for (int i = 0; i < getPageLayoutCount(); i++) {
         BookPageView bookPageView = getBookPageView(i);
         bookPageView.setFontType(fontType);
      }
   }

   /**
    * Only XPath locations are handled. When the target is already the current item the pager
    * builds nothing new, so the page is reloaded 300 ms later through a Handler on the calling
    * thread's looper; otherwise the location waits in the adapter for instantiateItem.
    */
   private void navigateXPath(PageLocation pageLocation, int reference, int index) {
      if (pageLocation.getLocation() instanceof XPathLocation) {
         if (index == pager.getCurrentItem()) {
            // Navigate within the current item after a short delay
            Handler handler = new Handler();
            handler.postDelayed(() -> adapter.updateNavigatePageLocation(pageLocation, reference),
               300);
         } else {
            adapter.navigatePageLocation(pageLocation, reference, index);
         }
      }
   }

   @Override
   public long getPreviousOrNextParagraphOffset(long direction, boolean isFlow) {
      return 0;
   }

   @Override
   void setPageProgression(boolean switchMode) {

   }

   @Override
   public SyleVikInfo getSyleVik() {
      return null;
   }

   @Override
   public String getSelection() {
      return null;
   }

   @Override
   public void scrollToCopilotElement(String copilotId) {

   }
   @Override
   public void scrollToGlossaryItem(String uri) {

   }

   @Override
   public void updateChannelsIcon(boolean showChannels, String connectedRSN, String iconName) {

   }

   @Override
   public void setPageInterceptor(PageIndexTracker tracker) {
      // Keeps the tracker handed in by the caller.
      pageInterceptor = tracker;
   }

   @Override
   public void setUserLastLocation(PageLocation loc) {

   }

   @Override
   public void resetZoom() {

   }

   @Override
   public void setScrollY(String scrollY) {

   }

   @Override
   public void showSearchResult(String index, String rootId, String offset) {

   }

   @Override
   public void setPageLabelList(ArrayList<String> labelList) {
      // Keeps the caller's list itself, so later changes to it show in bookmark notes.
      this.pageLabelList = labelList;
   }
}
