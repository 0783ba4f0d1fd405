/*
 * Opens a PDF book, shows it in a PDFReaderView and turns the reader's generic commands and
 * callbacks into calls on that view and on the shared PDFRenderHelper.document. create loads the
 * document and wires the controller into its BookConfiguration, and the setters then fill that
 * configuration. openBook(PageLocation, boolean) builds the view, applies the configuration,
 * registers the SDK listeners and picks the page to restore. From then on the listeners pass page
 * changes, flings, pinches and draws to the reader-view listener and the page interceptor, while
 * zoomScale, lastReadPage and two flags carry zoom and restore state between calls. The table of
 * contents and page labels are read from the document on first use and cached, and closeBook
 * deletes the document and releases the library.
 */
package com.melvivik.android.gutenberg.view;

import app.book.pages.PageIndexTracker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.Bookmark;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PageLabels;
import com.zaltero.sdk.pdf.actions.Action;
import com.zaltero.sdk.pdf.actions.GotoAction;
import com.zaltero.sdk.pdf.annots.Annot;
import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.TOCItem;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.pdf.PDFLibrary;
import com.melvivik.android.gutenberg.util.Constants;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SelectionCallback;
import app.book.PageDecryptionCallback;
import app.book.SyleVikCallback;
import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.BookNavigator;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.SenseOfPlaceListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reader strategy for PDF books. It also acts as its own page-action, highlight, bookmark and
 * reader-view callback until callers replace those through the setters. Most settings live in
 * bookConfiguration, which loadConfiguration also hands to the view.
 */
public class PDFController extends ControllerStrategy implements PageActionListener, HighlightCallback, BookmarkCallback, ReaderViewListener {
  private static String TAG = "PDFController";
  private PDF pdf;
  private Toc toc;
  /**
   * Only openBook(PageLocation, boolean) creates this view, so it is null before that call. Many
   * methods check for that, but setFontScale, showHighlight, showHotspot,
   * highlightKeywordsOnCurrentPage and copyText use it directly and need openBook to have run
   * first.
   */
  PDFReaderView pdfReaderView;
  private BookConfiguration bookConfiguration;
  /**
   * Private so that instances come only from create, which wires the configuration.
   */
  private PDFController() {}

  /**
   * Static accessor that the anonymous listeners in registerListener use to reach the
   * configuration of the enclosing controller.
   */
  static BookConfiguration getBookConfiguration(PDFController controller) {
    return controller.bookConfiguration;
  }

  /**
   * Zero-based page to show once the document opens or after a deferred rescale. openBook and
   * retainFontScale set it; the doc-open and draw listeners read it and skip it when it is
   * negative or not below the page count.
   */
  int lastReadPage = 0;
  /**
   * Loads the document into the shared PDFRenderHelper.document before building the controller. It
   * then points the configuration's page-action, highlight, bookmark and reader-view slots at the
   * new controller. Only null is rejected here; loadDocument prints load errors without
   * rethrowing, so a controller is returned even when the file cannot be opened.
   */
  static PDFController create(PDF pdf, Context context) throws Exception {
    if (pdf == null) {
      throw new Exception("Book cannot be null and book must have at least one page");
    }
    loadDocument(pdf);
    PDFController controller = new PDFController();
    controller.pdf = pdf;
    controller.context = context;
    controller.bookConfiguration = new BookConfiguration();
    controller.bookConfiguration.inPageActionListener = controller;
    controller.bookConfiguration.highlightHandler = controller;
    controller.bookConfiguration.bookmarkHandler = controller;
    controller.bookConfiguration.readerViewListener = controller;
    return controller;
  }

  /**
   * Walks the bookmark tree depth first and adds one TOCItem per bookmark to the subItems of item,
   * recursing with the new item as parent for bookmarks that have children. Only the outermost
   * call, at level 0, adds its item to tocModel. The Toc therefore gets a single root whose
   * subItems are the top-level bookmarks. Page numbers come from go-to actions; other, empty or
   * failing actions give -1.
   */
  private void createTOCFromBookmark(Bookmark bookmark, Toc tocModel, TOCItem item, int level) {
    try {
      // getTOC passes null, so the root item is created here.
      if (item == null) {
        item = new TOCItem();
      }
      if (bookmark.hasChild()) {
        Bookmark sibling = bookmark.getFirstChild();
        // The loop runs until the SDK hands back an empty bookmark.
        while (!sibling.isEmpty()) {
          TOCItem parent = new TOCItem();
          try {
            Action action = sibling.getAction();
            if (!action.isEmpty()) {
              // action type 1 is a go-to action
              if (action.getType() == 1) {
                GotoAction goto_action = new GotoAction(action);
                int pageno = goto_action.getDestination().getPageIndex(PDFRenderHelper.document);
                parent.pageno = pageno;
                // itemId is the zero-based page index as text; page index 4 gives "4".
                parent.itemId = "" + pageno;
              }
              else {
                parent.pageno = -1;
              }
            }
            else {
              parent.pageno = -1;
            }
          } catch (PDFException e) {
            e.printStackTrace();
            parent.pageno = -1;
          }
          // The label and mainChapterName both take the bookmark title, whether or not a page
          // number was found.
          parent.label = sibling.getTitle();
          parent.mainChapterName = sibling.getTitle();
          item.subItems.add(parent);
          if (sibling.hasChild()) {
            // The level is raised for the recursive call and lowered afterwards. That call is then
            // not at level 0, so it attaches its children to parent instead of adding anything to
            // tocModel.
            level++;
            createTOCFromBookmark(sibling, tocModel, parent, level);
            level--;
          }
          sibling = sibling.getNextSibling();
        }
      }
      if (level == 0) {
        tocModel.tocItems.add(item);
      }
    } catch (PDFException e) {
      e.printStackTrace();
    }
  }

  /**
   * Static entry point used by the doc-open listener.
   */
  static void applyCrossRefHighlight(PDFController controller, PDFDoc doc) {
    controller.highlightCrossRefLinkAnnot(doc);
  }

  /**
   * Calls resetAppearanceStream on every link annotation of every page. A PDFException ends the
   * whole pass silently and leaves later annotations and pages untouched.
   */
  private void highlightCrossRefLinkAnnot(PDFDoc doc) {
    if (doc != null) {
      try {
        int pageCount = doc.getPageCount();
        for (int i = 0; i < pageCount; i++) {
          for (int a = 0; a < doc.getPage(i).getAnnotCount(); a++) {
            Annot annot = doc.getPage(i).getAnnot(a);
            if (annot.getType() == Annot.e_Link) {
              annot.resetAppearanceStream();
            }
          }
        }
      } catch (PDFException ignored) {
      }
    }
  }

  /**
   * Returns true only when the first page label equals, ignoring case, one of the strings in the
   * cover_label_translations array. For example, labels ["Cover","1"] match if "cover" is in that
   * array. Null or empty labels give false.
   */
  private Boolean isFirstPageCover(Context context, ArrayList<String> labels) {
    if (labels != null && !labels.isEmpty()) {
      String[] coverNames = context
              .getResources()
              .getStringArray(R.array.cover_label_translations);
      for (String name : coverNames) {
        if (name.equalsIgnoreCase(labels.get(0))) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Pushes the configuration onto a freshly built view. SINGLE_PAGE_FIXED maps to layout mode 1
   * and every other layout maps to mode 3; getPageLabelList may later switch a two-page layout to
   * mode 4.
   */
  private void loadConfiguration() {
    if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_FIXED) {
      pdfReaderView.setPageLayoutMode(1);
    } else {
      pdfReaderView.setPageLayoutMode(3);
    }
    pdfReaderView.setReaderConfiguration(bookConfiguration);
    pdfReaderView.setDrawingCacheEnabled(true);
    pdfReaderView.shouldRecover = true;
    pdfReaderView.setContinuous(bookConfiguration.isContinueScrollable);
  }

  /**
   * Initializes the PDF library and opens pdf.filename with pdf.password into the static
   * PDFRenderHelper.document. The TOC, page count, page label and close code all read that
   * document. Exceptions are printed and not rethrown.
   */
  private static void loadDocument(PDF pdf) {
    try {
      PDFLibrary.initialize();
      PDFRenderHelper.document = new PDFDoc(pdf.filename);
      PDFRenderHelper.document.loadW(pdf.password);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Hooks the document, page, gesture, touch, double-tap, scale and draw listeners onto the view.
   * openBook calls it once for each new view, right after loadConfiguration.
   */
  private void registerListener() {
    pdfReaderView.registerDocEventListener(new PDFViewCtrl.IDocEventListener() {
      @Override
      public void onDocWillOpen() {
      }

      @Override
      public void onDocOpened(PDFDoc pdfDoc, int error) {
        // The page is restored only when lastReadPage is non-negative, differs from the current
        // page and is below the page count. With 10 pages, 9 jumps and 10 does not. The method
        // then applies hotspot visibility and optional link highlighting, and notifies the page
        // interceptor.
        pdfReaderView.initTextSelectToolHandler();
        if (lastReadPage > -1 && pdfReaderView.getCurrentPage() != lastReadPage && pdfReaderView.getPageCount() > lastReadPage) {
          pdfReaderView.gotoPage(lastReadPage);
        }
        pdfReaderView.showHotspot(getBookConfiguration(PDFController.this).showHotspot);
        if (getBookConfiguration(PDFController.this).highlightCrossRefLinkEnabled) {
          applyCrossRefHighlight(PDFController.this, pdfDoc);
        }
        // pageInterceptor is filled only by setPageInterceptor and is called here and in
        // onPageChanged without a check, so it has to be set before the document opens.
        pageInterceptor.dispatchPageUpdate();
      }

      @Override
      public void onDocWillClose(PDFDoc pdfDoc) {
      }

      @Override
      public void onDocClosed(PDFDoc pdfDoc, int error) {
      }

      @Override
      public void onDocWillSave(PDFDoc pdfDoc) {
      }

      @Override
      public void onDocSaved(PDFDoc pdfDoc, int error) {
      }
    });
    pdfReaderView.registerPageEventListener(new PDFViewCtrl.IPageEventListener() {
      @Override
      public void onPageVisible(int index) {
        // Reports the visible index as a Page with only pageNumber set, then reloads highlights
        // for the view.
        Page page = new Page();
        page.pageNumber = index;
        if (getBookConfiguration(PDFController.this).readerViewListener != null) {
          getBookConfiguration(PDFController.this).readerViewListener.onPageChanged(page);
        }
        pdfReaderView.loadHighlights();
      }

      @Override
      public void onPageInvisible(int index) {

      }

      @Override
      public void onPageChanged(int oldIndex, int newIndex) {
        // Applies only in zoom mode 0, outside fit-to-page and after a pinch or a zero font scale.
        // Turning the page then resets a stored scale at or below 1.0 back to mode 1 and scale 1.0
        // and clears the flag. A scale of 0.9 is reset this way, while 1.5 is left alone.
        if(pdfReaderView.getZoomMode() == 0 && !getBookConfiguration(PDFController.this).isFitToPage && isZoomScaleChanged){
          if(zoomScale <= 1.0f) {
            pdfReaderView.setZoomMode(1);
            zoomScale = 1.0f;
            isZoomScaleChanged = false;
          }
        }
        // The annotation menu is closed before the interceptor and the reader-view listener hear
        // about the new index.
        pdfReaderView.dismissAnnotMenu();
        pageInterceptor.dispatchPageUpdate();
        if (getBookConfiguration(PDFController.this).readerViewListener != null) {
          getBookConfiguration(PDFController.this).readerViewListener.onPageLoadStarted(newIndex);
        }
      }

      @Override
      public void onPageMoved(boolean isNext, int startIndex, int completeIndex) {

      }

      @Override
      public void onPageWillMove(int startIndex, int endIndex) {

      }

      @Override
      public void onPageJumped() {
        pdfReaderView.loadHighlights();
      }

      @Override
      public void onPagesWillRemove(int[] pageIndexes) {

      }

      @Override
      public void onPagesRemoved(boolean success, int[] pageIndexes) {

      }

      @Override
      public void onPagesWillInsert(int dstIndex, int[] pageRanges) {

      }

      @Override
      public void onPagesInserted(boolean success, int dstIndex, int[] pageRanges) {

      }

      @Override
      public void onPagesWillRotate(int[] pageIndexes, int rotation) {

      }

      @Override
      public void onPagesRotated(boolean success, int[] pageIndexes, int rotation) {

      }
    });

    pdfReaderView.registerGestureEventListener(new PDFViewCtrl.IGestureEventListener() {
      @Override
      public boolean onDown(MotionEvent motionEvent) {
        return false;
      }

      @Override
      public void onShowPress(MotionEvent motionEvent) {

      }

      @Override
      public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
      }

      @Override
      public void onLongPress(MotionEvent motionEvent) {
        if (getBookConfiguration(PDFController.this).highlightEnabled) {
          // Raw view coordinates are used to find which page was pressed. Long-press selection
          // happens only when highlighting is enabled.
          PointF pageCoord = new PointF(motionEvent.getX(), motionEvent.getY());
          pdfReaderView.onLongPress(pdfReaderView.getPageIndex(pageCoord), motionEvent);
        }
      }

      @Override
      public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        try {
          // sw is the vertical travel, positive when the finger moved down. A fling counts only
          // when it is mostly vertical and both the travel and the vertical speed exceed
          // VELOCITY_THRESHOLD. For example, dx 20, dy 120 and velocityY 300 qualify, and because
          // dy is positive they report scroll-up.
          float sw = moveEvent.getY() - downEvent.getY();
          if (Math.abs(moveEvent.getX() - downEvent.getX()) < Math.abs(sw)
                  && Math.abs(sw) > VELOCITY_THRESHOLD
                  && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
            if (sw > 0) {
              getBookConfiguration(PDFController.this).readerViewListener.onPageScrollUp(null);
            } else {
              getBookConfiguration(PDFController.this).readerViewListener.onPageScrollDown(null);
            }
          }
        }
        catch (Exception ignored) { }
        return false;
      }
    });
    // Every raw touch is forwarded to the reader view's own touch handling.
    pdfReaderView.registerTouchEventListener(motionEvent -> pdfReaderView.onTouchEvent(motionEvent));

    pdfReaderView.registerDoubleTapEventListener(new PDFViewCtrl.IDoubleTapEventListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // A confirmed single tap first closes the annotation menu, then lets the view handle the
        // tap on the current page. The view's return value decides whether the event counts as
        // handled.
        pdfReaderView.dismissAnnotMenu();
        return pdfReaderView.onSingleTapConfirmed(pdfReaderView.getCurrentPage(), motionEvent);
      }

      @Override
      public boolean onDoubleTap(MotionEvent motionEvent) {
        // Both double-tap callbacks return true and report the events as handled.
        return true;
      }

      @Override
      public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return true;
      }
    });

    pdfReaderView.registerScaleGestureEventListener(new PDFViewCtrl.IScaleGestureEventListener() {
      @Override
      public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return false;
      }

      @Override
      public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
      // Marks that a pinch happened, which onPageChanged checks later. zoomScale is updated and
      // reported only when a reader-view listener is set. The conversion divides by 11 and
      // multiplies by 10, so a view zoom of 2.2 becomes 2.0.
      isZoomScaleChanged = true;
      if (getBookConfiguration(PDFController.this).readerViewListener != null) {
        zoomScale = (pdfReaderView.getZoom()/11.0f)*10.0f;
        getBookConfiguration(PDFController.this).readerViewListener.onZoomScaleChanged(zoomScale);
      }
        return false;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // The exact comparison means the view returns to zoom mode 1 only when a pinch ends at
        // exactly 1.0 outside fit-to-page.
        if (!getBookConfiguration(PDFController.this).isFitToPage && pdfReaderView.getZoom() == 1.0f){
          pdfReaderView.setZoomMode(1);
        }
      }
    });

    // Runs on every draw and reports the converted zoom. If retainFontScale requested a rescale,
    // it applies zoomScale and returns to lastReadPage, then clears the flag so later draws do not
    // repeat the work.
    pdfReaderView.registerDrawEventListener((int i, Canvas canvas) -> {
      if (bookConfiguration.readerViewListener != null) {
        float zoom = (pdfReaderView.getZoom()/11.0f)*10.0f;
        bookConfiguration.readerViewListener.onZoomScaleChanged(zoom);
      }
      if(isPageRescaling){
        pdfReaderView.setZoom(zoomScale);
        if (lastReadPage > -1 && lastReadPage < pdfReaderView.getPageCount()) {
          pdfReaderView.gotoPage(lastReadPage);
        }
        isPageRescaling = false;
      }
    });
  }


  /**
   * Zoom in the same units as the converted view zoom. setFontScale, retainFontScale, pinching and
   * the page-change reset set it, and openBook(boolean) sets it to 0.
   */
  float zoomScale = 0.9f;
  /**
   * Set by a pinch or by setFontScale(0); read and cleared by onPageChanged.
   */
  boolean isZoomScaleChanged = false;
  /**
   * Set by retainFontScale so that the zoom and page restore wait for the next draw.
   */
  boolean isPageRescaling = false;
  int MIN_DISTANCE = 150;
  int OFF_PATH = 100;
  /**
   * Used both as the minimum vertical travel in pixels and as the minimum vertical velocity for a
   * fling.
   */
  int VELOCITY_THRESHOLD = 75;

  @Override
  public void addAICopilotIcon(boolean enable) {}

  @Override
  public void changePageLayout(boolean isTwoPageFixedLayout) {
    // The layout and the view mode are updated together so the configuration matches the view.
    if (isTwoPageFixedLayout) {
      bookConfiguration.pageLayout = PageLayout.DOUBLE_PAGE_FIXED;
      pdfReaderView.setPageLayoutMode(3);
    } else {
      bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_FIXED;
      pdfReaderView.setPageLayoutMode(1);
    }
  }

  @Override
  public void changePageProgression(boolean continuous) {
    // Continuous scrolling uses mode 1 whatever the layout. Leaving it restores mode 3 for
    // DOUBLE_PAGE_FIXED and mode 1 otherwise, and any non-double layout is stored as
    // SINGLE_PAGE_FIXED.
    pdfReaderView.setContinuous(continuous);
    if (continuous) {
      pdfReaderView.setPageLayoutMode(1);
    } else {
      if (bookConfiguration.pageLayout == PageLayout.DOUBLE_PAGE_FIXED) {
        bookConfiguration.pageLayout = PageLayout.DOUBLE_PAGE_FIXED;
        pdfReaderView.setPageLayoutMode(3);
      } else {
        bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_FIXED;
        pdfReaderView.setPageLayoutMode(1);
      }
    }
  }

  @Override
  public void closeBook() {
    // Acts only when a document is loaded. The document is deleted and the shared reference
    // cleared before the library is released, so later getPageCount calls return -1.
    if (PDFRenderHelper.document != null) {
      try {
        PDFRenderHelper.document.delete();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }
      PDFRenderHelper.document = null;
      try {
        PDFLibrary.release();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }
    }
  }

  @Override
  public void copyText() {
    String str = "";
    // Prefers the view's text selection and falls back to the page handler's current highlight.
    // Either text is cut to Constants.MAX_CHAR_LENGTH characters: with a limit of 200, a
    // 500-character selection copies its first 200. pageHandler is used without a check, so
    // setPageHandler(SelectionCallback) must have been called.
    if (TextUtils.isEmpty(pdfReaderView.getSelectedText())) {
      if (bookConfiguration.pageHandler.getCurrentHighlight() != null &&  bookConfiguration.pageHandler.getCurrentHighlight().getHighlightText() != null) {
        str = bookConfiguration.pageHandler.getCurrentHighlight().getHighlightText().substring(0, Math.min(bookConfiguration.pageHandler.getCurrentHighlight().getHighlightText().length(), Constants.MAX_CHAR_LENGTH));
        bookConfiguration.pageHandler.copySelectedText(str);
      }
    } else {
      str = pdfReaderView.getSelectedText().substring(0, Math.min(pdfReaderView.getSelectedText().length(), Constants.MAX_CHAR_LENGTH));
      bookConfiguration.pageHandler.copySelectedText(str);
    }
    // When there is neither a selection nor highlight text, an empty string still goes onto the
    // clipboard.
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newHtmlText("VegaReader", str, str);
    clipboard.setPrimaryClip(clip);
    if(pdfReaderView != null){
      pdfReaderView.dismissAnnotMenu();
    }
  }

  @Override
  public void createFlashcard() {
    // The view turns the selection into a highlight and the handler is asked to edit it as a
    // flashcard. The selection is cleared whether or not a highlight was made.
    if(pdfReaderView != null) {
      Highlight highlight = pdfReaderView.createFlashcard();
      if (highlight != null && bookConfiguration.highlightHandler != null) {
        bookConfiguration.highlightHandler.onEditFlashCard(highlight);
      }
      pdfReaderView.deselectSelection();
    }
  }

  @Override
  public void createHighlight(String color) {
    // Same flow with the chosen colour; the handler is told through onHighlightTaken.
    if(pdfReaderView != null) {
      Highlight highlight = pdfReaderView.createHighlightWithColor(color);
      if (highlight != null && bookConfiguration.highlightHandler != null) {
        bookConfiguration.highlightHandler.onHighlightTaken(highlight);
      }
        pdfReaderView.deselectSelection();
    }
  }

  @Override
  public void createHighlightForSelection() {
    // Same flow again, with the handler told through updateHighlightForSelection.
    if(pdfReaderView != null) {
      Highlight highlight = pdfReaderView.createHighlightForSelection();
      if(highlight != null && bookConfiguration.highlightHandler != null){
        bookConfiguration.highlightHandler.updateHighlightForSelection(highlight);
      }
      pdfReaderView.deselectSelection();
    }
  }

  @Override
  public void deleteHighlight(Highlight highlight) {
    if(pdfReaderView!=null){
      pdfReaderView.removeHighlight(highlight);
    }
  }

  @Override
  public void dismissCustomHighlightView() {
    if(pdfReaderView!=null){
      pdfReaderView.dismissHighlightPopup();
    }
  }

  @Override
  public void enableLandscapeForMMI(Boolean enableLandScape) {
  }

  @Override
  public void enableMultiColorHighlight(boolean enableMultiColorHighlightEnabled) {
      bookConfiguration.isMultiColorHighlightEnabled = enableMultiColorHighlightEnabled;
  }

  @Override
  public void enableQuickView(boolean enable) {
  }

  @NonNull
  @Override
  public String fetchBookType() {
    return "";
  }

  @Override
  public String getBookJson() {
    return null;
  }

  @Override
  public List<Highlight> getBookmarks(String pageID) {
    Log.d(TAG, "getBookmarks: pageId = " + pageID );
    return new ArrayList<>();
  }

  @Override
  public String getCurrentPageID() {
    // Gives "-1" when there is no view yet.
    return String.valueOf(getCurrentPageIndex());
  }

  @Override
  public int getCurrentPageIndex() {
    if(pdfReaderView!=null){
      return pdfReaderView.getCurrentPage();
    }
    return -1;
  }

  @Override
  public int[] getCurrentPageIndices() {
    // Returns an empty array rather than null when there is no view.
    if(pdfReaderView != null){
      return pdfReaderView.getVisiblePages();
    }
    return new int[0];
  }

  @Override
  public float getCurrentPagePosition() {
    return -1;
  }

  @Override
  public PageVisibleWindow getCurrentVisibleWindow(Page page) {
    // Only the page is filled in; endPercentage is always 0 for PDFs.
    PageVisibleWindow visibleWindow = new PageVisibleWindow();
    visibleWindow.page = page;
    visibleWindow.endPercentage = 0;
    return visibleWindow;
  }

  @Override
  public void getDecryptedPageUrl(String i, PageDecryptionCallback callback) {

  }

  @Override
  public float getFontSize() {
    // For PDFs the font size is the converted view zoom, so a zoom of 1.1 gives 1.0.
    return (pdfReaderView.getZoom()/11.0f)*10.0f;
  }

  @Override
  public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
    return null;
  }

  @Override
  public List<Highlight> getHighlights(String pageID) {
    Log.d(TAG, "getHighlights: pageId = " + pageID);
    return new ArrayList<>();
  }

  @Override
  public Page getPage(int index) {
    Page page = new Page();
    // The id is one less than index while pageNumber is index itself: getPage(5) gives id "4" and
    // pageNumber 5.
    page.id = String.valueOf(index - 1);
    page.pageNumber = index;
    return page;
  }

  @Override
  public int getPageCount() {
    try {
      // -1 means there is no document; a PDFException also gives -1.
      return (PDFRenderHelper.document!=null ? PDFRenderHelper.document.getPageCount() : -1 );
    } catch (PDFException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Override
  public String getPageID() {
    return null;
  }

  @Override
  public int getPageIndex(Page page) {
    // Returns the view's current page whatever page is passed in.
    if(pdfReaderView!=null){
      return pdfReaderView.getCurrentPage();
    }
    return -1;
  }

  /**
   * Cache holding one label per page, filled on the first getPageLabelList call. onURLTapped
   * searches it.
   */
  private ArrayList<String> pageLabelList;
  @Override
  public ArrayList<String> getPageLabelList() {
    // Built only once. A page without a label gets its one-based number, so labels "i", "" and
    // "iii" become ["i","2","iii"]. A PDFException keeps the labels read so far.
    if (pageLabelList == null) {
      pageLabelList = new ArrayList<>();
      try {
        PageLabels labels = new PageLabels(PDFRenderHelper.document);
        if (PDFRenderHelper.document != null)
          for (int i = 0; i < PDFRenderHelper.document.getPageCount(); i++) {
            String label = labels.getPageLabelTitle(i);
            pageLabelList.add(TextUtils.isEmpty(label) ? String.valueOf(i + 1) : label);
      }
      } catch (PDFException e) {
        e.printStackTrace();
      }
    }
    // Runs on every call, not just the first. For any layout other than SINGLE_PAGE_FIXED it picks
    // mode 4 when the first label names a cover and mode 3 otherwise.
    if (bookConfiguration.pageLayout != PageLayout.SINGLE_PAGE_FIXED) {
      if (isFirstPageCover(context, pageLabelList)) {
        pdfReaderView.setPageLayoutMode(4);
      } else {
        pdfReaderView.setPageLayoutMode(3);
      }

    }
    return pageLabelList;
  }

  @Override
  public PageLayout getPageLayout() {
    return bookConfiguration.pageLayout;
  }

  @Override
  public long getPreviousOrNextParagraphOffset(long timestampOffset, boolean isShowText) {
    return 0;
  }

  @Override
  public SyleVikInfo getSyleVik() {
    return null;
  }

  @Override
  public void getSyleVikData(String i, SyleVikCallback callback) {

  }

  @Override
  public float getScrollPosition() {
    return 0;
  }

  @Override
  public String getSelection() {
    return null;
  }

  @Override
  public Toc getTOC() {
    // Built once from the root bookmark and cached, so later calls return the same Toc even if it
    // came out empty.
    if (toc == null) {
      toc = new Toc();
      TOCItem root = null;
      try {
        createTOCFromBookmark(PDFRenderHelper.document.getRootBookmark(),toc,root,0);
      } catch (PDFException e) {
        e.printStackTrace();
      }
    }
    return toc;
  }

  @Override
  public void highlightKeywordsOnCurrentPage(String query, String color_code, Intent intent) {
    pdfReaderView.highlightKeywordsOnCurrentPage(query, color_code);
  }

  @Override
  public void highlightMediaOverlay(String jsonString, String id, MoPar mediaOverlay) {

  }

  @Override
  public void highlightSocialPost(Highlight highlight) {

  }

  @Override
  public boolean isDarkTheme() {return false;}

  public boolean isShared(String url) {
    return false;
  }

  @Override
  public void loadExternalBitmaps(int index, List<ExternalBitmap> list) {
    if (pdfReaderView != null) {
      pdfReaderView.loadExternalBitmaps(index, list);
    }
  }

  @Override
  void navigateToNextPage() {
    // Moves only while the current page is below the count. In two-page layouts, a single visible
    // page advances by two, clamped to the last page, so page 0 of 10 goes to 2. On the last page
    // it goes to that same page again. Otherwise it advances by the number of visible pages, so 3
    // with two visible goes to 5, clamped to count minus one. The single-page layout uses the
    // view's own next-page step.
    if (pdfReaderView != null && pdfReaderView.getPageCount() > pdfReaderView.getCurrentPage()) {
      if (bookConfiguration.pageLayout != PageLayout.SINGLE_PAGE_FIXED) {
        if (pdfReaderView.getVisiblePages().length == 1) {
          int index = pdfReaderView.getCurrentPage() + 2;
          if(pdfReaderView.getPageCount() <= index)
            index = pdfReaderView.getPageCount() - 1;
          pdfReaderView.gotoPage(index);
        } else if (pdfReaderView.getCurrentPage() == pdfReaderView.getPageCount()-1) {
            pdfReaderView.gotoPage(pdfReaderView.getCurrentPage());
        } else {
          int index = pdfReaderView.getCurrentPage() + pdfReaderView.getVisiblePages().length;
          if (index < pdfReaderView.getPageCount()) {
            pdfReaderView.gotoPage(index);
          } else {
            pdfReaderView.gotoPage(pdfReaderView.getPageCount() - 1);
          }
        }
      } else {
        pdfReaderView.gotoNextPage();
      }
    }
  }

  @Override
  public void navigateToPage(PageLocation id) {
    // Accepts pageNumber from 0 up to the page count inclusive, and the count itself is clamped to
    // the last index. With 10 pages, 10 goes to 9 and 11 is ignored.
    if (pdfReaderView!=null && id.page.pageNumber > -1 &&  pdfReaderView.getPageCount()>=id.page.pageNumber) {
      int index = id.page.pageNumber ;
      if(pdfReaderView.getPageCount() <= index)
        index = pdfReaderView.getPageCount() - 1;
      pdfReaderView.gotoPage(index);
    }
  }

  @Override
  public void navigateToPageWithScroll(String pageId, Highlight highlight, String remoteUserHighlighterId, String highlightId, String type) {

  }

  @Override
  void navigateToPreviousPage() {
    // No layout handling here; the view's own previous-page step is used in every layout.
    if (pdfReaderView != null) {
        pdfReaderView.gotoPrevPage();
    }
  }

  @Override
  public void onAudioTapped(String url, String pageId) {
    // This and the other tap and leave callbacks forward to the external listener from
    // setPageActionListener and do nothing when none is set.
    if(bookConfiguration.exPageActionListener != null) {
      bookConfiguration.exPageActionListener.onAudioTapped(url, pageId);
    }
  }

  @Override
  public void onBookmarkRemoved(Highlight highlight) {

  }

  @Override
  public void onBookmarkTaken(Highlight highlight) {
    Log.d(TAG, "onBookmarkTaken: bookmark=" + highlight + ", page id=" + highlight.getPageId());
    // Stamps the book's id onto the bookmark as its source.
    highlight.setSourceId(pdf.id);
  }

  @Override
  public void onEditFlashCard(@NonNull Highlight highlight) {

  }

  @Override
  public Highlight onHighlightTaken(Highlight highlight) {
    Log.d(TAG, "onHighlightTaken:" + highlight);
    // Returns the same highlight unchanged.
    return highlight;
  }

  @Override
  public void onHighlightTapped(@NotNull Highlight highlight, boolean fromGutter) {

  }

  @Override
  public void onHighlightUpdate(@NotNull Highlight highlight) {


  }

  @Override
  public void onInteractiveTapped(String js) {
    if(bookConfiguration.exPageActionListener != null) {
      bookConfiguration.exPageActionListener.onInteractiveTapped(js);
    }
  }

  @Override
  public void onLeavingPage(PageLocation pageLocation, String pageId) {
    if(bookConfiguration.exPageActionListener != null) {
      bookConfiguration.exPageActionListener.onLeavingPage(pageLocation,pageId);
    }
  }

  @Override
  public void onMediaOverlayTapped(String action, String pageID) {
    if(bookConfiguration.exPageActionListener != null) {
      bookConfiguration.exPageActionListener.onMediaOverlayTapped(action, pageID);
    }
  }

  @Override
  public void onNoteTaken(Highlight highlight) {
    Log.d(TAG, "onNoteTaken:" + highlight);
  }

  @Override
  public void onPageBreakReached(String pageId) {

  }

  @Override
  public void onPageChanged(Page page) {

  }

  @Override
  public void onPageClicked(Page page) {

  }

  @Override
  public void onPageLoadStarted(int pageIndex) {
    // Forwards to whichever reader-view listener the configuration holds.
    if (bookConfiguration.readerViewListener != null) {
      bookConfiguration.readerViewListener.onPageLoadStarted(pageIndex);
    }
  }

  @Override
  public void onPageScrollChanged(Page page, float newPosition) {

  }

  @Override
  public void onPageScrollDown(Page page) {

  }

  @Override
  public void onPageScrollPositionUpdate(@NonNull String pageID) {
  }

  @Override
  public void onPageScrollReachedBottom(Page page) {

  }

  @Override
  public void onPageScrollReachedTop(Page page) {

  }

  @Override
  public void onPageScrollUp(Page page) {

  }

  @Override
  public void onPageSwipeAudioUpdate() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public boolean onURLTapped(String destPage, boolean isFileSchemUrl, String baseUrl) {
    // Compares destPage with each page label, ignoring case. The loop does not stop at a match, so
    // the last match wins: labels ["1","a","A"] with "a" give index 2. pageLabelList must have
    // been built by getPageLabelList first.
    int idx = -1;
    for (int i = 0; i < pageLabelList.size(); i++) {
      if (pageLabelList.get(i).equalsIgnoreCase(destPage)) {
        idx = i;
      }
    }
    // On a match it reports leaving the current page, with destPage as the id, then navigates to
    // the label's index and returns true; otherwise it returns false.
    if (idx > -1) {
      Page page = new Page();
      page.pageNumber = getCurrentPageIndex();
      onLeavingPage(new PageLocation(page,0), destPage);
      Page page2 = new Page();
      page2.pageNumber = idx;
      navigateToPage(page2);
      return true;
    }
    return false;
  }

  @Override
  public void onUpdateSyleVik(String pageId, Long timeInMillis, Boolean scroll, Boolean highlight, Boolean isPlaying) {

  }

  @Override
  public void onVideoTapped(String url) {
    if(bookConfiguration.exPageActionListener != null) {
      bookConfiguration.exPageActionListener.onVideoTapped(url);
    }
  }

  @Override
  public void onYScaleChanged(float newYScale) {

  }

  @Override
  public void onZoomCompleted() {
    if (bookConfiguration.readerViewListener != null) {
      bookConfiguration.readerViewListener.onZoomCompleted();
    }
  }

  @Override
  public void onZoomScaleChanged(float newScale) {

  }

  @Override
  public View openBook(boolean isFitToPage) {
    // Only changes an existing view. It records fit-to-page, zeroes zoomScale and sets zoom mode 3
    // for fit-to-page or 1 otherwise, and it always returns null.
    if (pdfReaderView != null) {
      bookConfiguration.isFitToPage = isFitToPage;
      zoomScale = 0;
      pdfReaderView.setZoomMode(isFitToPage ? 3 : 1);
    }
    return null;
  }

  @Override
  public void refreshHighlightMarkers() {

  }

  @Override
  public void refreshHighlights(String hightlightPageID, String hightlightPageUrl) {
    if(pdfReaderView != null){
      pdfReaderView.loadHighlights();
    }
  }

  @Override
  public void refreshPageBreaksInCurrentPage() {

  }

  @Override
  public void reloadCurrentPage() {

  }

  @Override
  public void reloadGlossaryPage() {

  }

  @Override
  public void removeHighlightMediaOverlay() {

  }

  @Override
  public void removeHighlightSelection(Highlight highlight) {
    if(pdfReaderView != null){
      pdfReaderView.dismissAnnotMenu();
    }
  }

  @Override
  public void resetSelection() {

  }

  @Override
  public void resetSelectionAndHighlightPopup() {
    if(pdfReaderView != null){
      pdfReaderView.dismissAnnotMenu();
    }
  }

  @Override
  public void retainFontScale(float fontScale) {
    if (pdfReaderView != null) {
      // Same formula as setFontScale, so 0.25 gives 1.25, but the zoom is not applied here.
      // isPageRescaling makes the next draw apply it and return to lastReadPage. Nothing happens
      // when there is no view.
      zoomScale = 1.0f + (fontScale * 1.0f);
      if(!bookConfiguration.isFitToPage){
        pdfReaderView.setZoomMode(1);
      }
      isPageRescaling = true;
    }
  }

  @Override
  public void scrollToCopilotElement(String s) {

  }

  @Override
  public void scrollToGlossaryItem(String s) {

  }

  @Override
  public void scrollToHighlight(String pageId, Highlight highlight) {

  }

  @Override
  public void scrollToPosition(int jumpToPosition, int pageIndex, boolean isLoadingPage) {

  }

  @Override
  public void setAlternateTheme(String parseTheme) {

  }

  @Override
  public void setAssessmentHandler(AssessmentIdProvider assessmentIdProvider) {

  }

  @Override
  public void setBookmarkEnabled(Boolean isBookmarkEnabled) {
      bookConfiguration.bookmarkEnabled = isBookmarkEnabled;
  }

  @Override
  public void setBookmarkHandler(BookmarkCallback bookmarkHandler) {
      bookConfiguration.bookmarkHandler = bookmarkHandler;
  }

  @Override
  public void setCiteActionHandler(BookNavigator navigateActionHandler) {

  }

  @Override
  public void setCiteParseHandler(BookDataSource citeParseHandler) {

  }

  @Override
  public void setContrast(String contrast, String parseTheme) {

  }

  @Override
  public void setCredentialProvider(CredentialProvider credentialProvider) {
    this.credentialProvider = credentialProvider;
  }

  @Override
  void setFontCharCase(int charCase) {

  }

  @Override
  void setFontLineSpace(int lineSpace) {

  }

  @Override
  void setFontOptions(int fontThemeId) {

  }

  @Override
  public void setFontScale(float fontScale) {
    // Applied at once, unlike retainFontScale. A fontScale of 0 gives zoom 1.0 and also flags a
    // zoom change for onPageChanged. An open view is required.
    isZoomScaleChanged = fontScale == 0;
    zoomScale = 1.0f + (fontScale * 1.0f);
    if(!bookConfiguration.isFitToPage){
      pdfReaderView.setZoomMode(1);
    }
    pdfReaderView.setZoom(zoomScale);
  }

  @Override
  public void setFontSize(float hifi) {

  }

  @Override
  public void setFontType(String fontName) {

  }

  @Override
  public void setHighlightCrossRefLinkEnabled(Boolean isHighlightCrossRefLinkEnabled) {
    bookConfiguration.highlightCrossRefLinkEnabled = isHighlightCrossRefLinkEnabled;
  }

  @Override
  public void setHighlightEnabled(Boolean isHighlightEnabled) {
      bookConfiguration.highlightEnabled = isHighlightEnabled;
  }

  @Override
  public void setHighlightHandler(HighlightCallback highlightHandler) {
      bookConfiguration.highlightHandler = highlightHandler;
  }

  @Override
  public void setHighlightHintEnabled(Boolean isHighlightHintEnabled) {
      bookConfiguration.highlightHintEnabled = isHighlightHintEnabled;
  }

  @Override
  public void setHotspotHandler(HotspotCallback hotspotHandler) {
bookConfiguration.hotspotHandler = hotspotHandler;
  }

  @Override
  public void setInteractiveHandler(InteractiveCallback interactiveHandler) {
    bookConfiguration.interactiveHandler = interactiveHandler;
  }

  @Override
  public void setNavigationController(NavigationController controller) {

  }

  @Override
  public void setNetWorkStatus(Boolean isOnline) {

  }

  @Override
  public void setPageActionListener(PageActionListener exPageActionListener) {
    bookConfiguration.exPageActionListener = exPageActionListener;
  }

  @Override
  void setPageDecryptionRequired(Boolean isPageDecryptionRequired) {
    bookConfiguration.isPageDecryptionRequired = isPageDecryptionRequired;
  }

  @Override
  public void setPageHandler(PageEventListener pageHandler) {

  }

  /**
   * Notified when the document opens and on every page change.
   */
  PageIndexTracker pageInterceptor;
  @Override
  public void setPageInterceptor(PageIndexTracker pageInterceptor) {
    this.pageInterceptor = pageInterceptor;
  }

  @Override
  public void setPageLayout(PageLayout pageLayout) {
    bookConfiguration.pageLayout = pageLayout;
  }

  @Override
  public void setPageLoadingStateListener(PageLoadingStateListener listener) {
    bookConfiguration.pageLoadingStateListener = listener;
  }

  @Override
  public void setPageProgression(Boolean isContinueScrollable) {
    bookConfiguration.isContinueScrollable = isContinueScrollable;
  }

  @Override
  public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {

  }

  @Override
  public void setQuickViewHandler(SenseOfPlaceListener quickViewHandler) {

  }

  @Override
  public void setReaderThemeColor(String readerTheme) {
    bookConfiguration.readerThemeColor = readerTheme;
  }

  @Override
  public void setReaderViewListener(ReaderViewListener readerViewListener) {
    bookConfiguration.readerViewListener = readerViewListener;
  }

  @Override
  public void setReadingLayout(ReadingLayout readingLayout) {
    bookConfiguration.readingLayout = readingLayout;
  }

  @Override
  public void setScrollY(String position) {

  }

  @Override
  public void setThemeForFooterGlossary(int currentTheme, int isDarkTheme) {

  }

  @Override
  public void setThemeMode(int mode, int bgColor, int textColor, int primaryColor, Boolean isDark) {

  }

  @Override
  public void setZoomFontSize(int fontSize) {

  }

  @Override
  public void showContentSelectorDialog(Highlight highlight, String mainheading, boolean isToCDialog, boolean forceTocDialog) {

  }

  @Override
  public void showHighlight(Boolean isHighlightVisible) {
    // The configuration is updated before the view is told, and the view has to exist.
    bookConfiguration.showHighlight = isHighlightVisible;
    pdfReaderView.showHighlight();
  }

  @Override
  public void showHotspot(Boolean isHotspotVisible) {
    bookConfiguration.showHotspot = isHotspotVisible;
    pdfReaderView.showHotspot(isHotspotVisible);
  }

  @Override
  public void updateAnnotation(Highlight highlight) {

  }

  @Override
  void updateAssessmentView(Intent intent) {

  }

  @Override
  public void updateAudioOffsetForSelection(String lastFragmentId, long startOffset, long length) {

  }

  @Override
  public void updateChannelsIcon(boolean isEmpty, String modelId, String bookId) {

  }

  @Override
  public void updateHighlightForSelection(@NonNull Highlight highlight) {

  }

  @Override
  public void updateHighlightPopupPosition(@NotNull Highlight highlight, boolean isMotionUp, boolean shouldDismissAndShow) {

  }

  @Override
  public void updatePrintPageLabel() {

  }

  @Override
  public void setPageHandler(SelectionCallback pageHandler) {
      bookConfiguration.pageHandler = pageHandler;
  }

  @Override
  public void refreshHighlights(List<Highlight> highlightList, String contentPageId, int currentPageIndexToHighlight) {
    if(pdfReaderView!=null){
      pdfReaderView.loadHighlights();
    }
  }

  @Override
  public void navigateToPage(Page page) {
    // Wraps the page in a PageLocation so the range checks of the other overload apply.
    navigateToPage(new PageLocation(page));
  }

  @Override
  public View openBook(PageLocation location, boolean isFitToPage) {
    // Builds a new view on each call, applies the configuration and registers the listeners, then
    // picks the page to restore. A pageNumber at or past the page count steps back by one, so 10
    // of 10 gives 9; any other value is used as is. The zoom mode is set from fit-to-page before
    // getPDFView returns the view.
    pdfReaderView = new PDFReaderView(context);
    pdfReaderView.setBackgroundColor(Color.parseColor("#F7F9FD"));
    loadConfiguration();
    registerListener();
    bookConfiguration.isFitToPage = isFitToPage;
    if (getPageCount() <= location.page.pageNumber) {
      lastReadPage = location.page.pageNumber - 1;
    } else {
      lastReadPage = location.page.pageNumber;
    }
    pdfReaderView.setZoomMode(isFitToPage ? 3 : 1);
    return pdfReaderView.getPDFView(pdf);
  }

  @Override
  public void retainFontScale(float fontScale, int currentPageIndex) {
    // Records the page to return to even when there is no view, then schedules the rescale the
    // same way as the one-argument form.
    lastReadPage = currentPageIndex;
    if (pdfReaderView != null) {
      zoomScale = 1.0f + (fontScale * 1.0f);
      if(!bookConfiguration.isFitToPage){
        pdfReaderView.setZoomMode(1);
      }
      isPageRescaling = true;
    }
  }
}
