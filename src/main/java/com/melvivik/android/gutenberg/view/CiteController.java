package com.melvivik.android.gutenberg.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SyleVikCallback;
import app.book.SelectionCallback;
import app.book.ZoomNavigationCallback;
import app.book.pages.PageIndexTracker;
import app.content.view.ContentType2;
import app.design.ContentLinkKey;
import app.design.DesignVariant;
import app.model3.CitPageNumber;
import app.model3.ProtectedAssetData;
import app.model3.SearchInfo;
import app.model3.SocialPostLocationData;
import app.player.ExoPlayerManager;
import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.BookNavigator;
import app.reader.callbacks.CiteAssessmentViewHandler;
import app.reader.callbacks.ContentActionListener;
import app.reader.callbacks.CustomViewHandler;
import app.reader.callbacks.HighlightEventListener;
import app.reader.callbacks.LocationListener;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.ScrollListener;
import app.reader.callbacks.SenseOfPlaceListener;
import app.reader.callbacks.SocialListener;

import colors.ColorCodeUtil;

import chatbot.listeners.ZoomStateListener;

import cite.reader.CiteReaderView;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikData;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.SyleVikSelectorElement;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.CiteUtilsKt;
import com.melvivik.android.gutenberg.util.Constants;
import com.melvivik.android.gutenberg.util.SyleVikUtil;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.AiStudyToolInfo;
import com.dratetia.aquila.media.video.VideoStat;

import java.util.ArrayList;
import java.util.List;

import sylevik.HighlightType;
import sylevik.SyleVikParams;

/**
 * A controller for the CiteView
 */
public class CiteController extends ControllerStrategy
   implements HighlightEventListener, ContentActionListener, CustomViewHandler,
   ScrollListener, CiteAssessmentViewHandler,
   SocialListener, LocationListener, ZoomStateListener {

  private static final int CHARACTER_NORMAL = 0;
  /**
   * Font case value for which setFontCharCase and openBook turn all-caps on; any other value turns
   * it off.
   */
  private static final int CHARACTER_CAPS = 1;
  /**
   * These codes double as Message.what values for the handler. ON_SCROLL_BLOCKED is never
   * delivered to the listener; it only marks a 500 ms quiet period that setScrollEvent checks
   * through hasMessages.
   */
  private static final int ON_SCROLL_UP = 0x01;
  private static final int ON_SCROLL_DOWN = 0x02;
  private static final int ON_SCROLL_REACHED_TOP = 0x03;
  private static final int ON_SCROLL_REACHED_BOTTOM = 0x04;
  private static final int ON_SCROLL_BLOCKED = 0x05;

  /**
   * Used for resources, the clipboard and the theme. onPageChange casts it to Activity, and a
   * cursor tap in onAIStudyToolOptionTapped casts it to LifecycleOwner, so it must be an Activity
   * that also satisfies that cast.
   */
  private Context context;
  private CiteBook citeBook;
  /**
   * Last highlight reported through handleHighlightTap or handleHighlightUpdate, or picked up by
   * copyText; createHighlight, createFlashcard and startSyleVikForSelection act on it.
   */
  private CITHighlight highlight;
  /**
   * Read-along data for one page, tagged with its page id by syleVikDataHandler; it is null from
   * each page change until that page's data arrives.
   */
  private SyleVikInfo syleVikInfo;
  private SyleVikCallback syleVikDataHandler;
  /**
   * A new view is created on each openBook call and is null before the first one, which is why
   * several setters only touch it after a null check.
   */
  private CiteReaderView citeReaderView;

  /**
   * Holds handlers and font and display settings apart from the view, so values set before
   * openBook are applied when it builds the view, and the fonts are reapplied on every page change
   * and render.
   */
  private BookConfiguration bookConfiguration;
  /**
   * Set through setPageHandler(PageEventListener). It is separate from
   * bookConfiguration.pageHandler, a SelectionCallback that is used for copying and page-number
   * annotations.
   */
  private PageEventListener pageHandler;
  /**
   * Told of a page update on each page change and on the first render.
   */
  private PageIndexTracker pageInterceptor;
  /**
   * Page count stored by openBook; getPageCount returns 0 before then.
   */
  private int pageCount;
  /**
   * Stored by navigateToPage and handed to the next refreshHighlights call, which then clears it.
   */
  private String selectedHighlightId;
  /**
   * True until the first onPageRendered, which dispatches the interceptor update and schedules the
   * social bubble positioning only once.
   */
  private boolean isStartingPage = true;
  /**
   * One-shot flag shared by scrollToPosition and onPageRendered. Whichever runs first while a view
   * exists applies its scroll position, and the other then skips its own.
   */
  private boolean isFirstTimeLoading = true;
  /**
   * Both values are kept so openBook can apply them to a view created after the setter ran; the
   * progression setters also push the value to an existing view.
   */
  private Boolean enableMMILandscape = false;
  private Boolean isContinueScrollable = false;
  /**
   * Last event accepted by setScrollEvent. It starts at 0, which matches no event code, so the
   * first event always passes the repeat check.
   */
  private int currentScrollEvent;
  /**
   * Pending social post; onDrawSelectedSocialPost draws it once and then resets it to null.
   */
  private Highlight highlightedPost = null;
  /**
   * xPath to scroll to once content is ready. openBook sets it for ordinary pages and
   * onPageRendered uses it; navigateToPage sets it for glossary and footnote pages and
   * onCustomViewLoad uses it.
   */
  private String lastSavedScrollPosition = null;

  private String bookPath = null;
  /**
   * Shared player that is released on each page change unless the activity is changing
   * configuration.
   */
  private ExoPlayerManager exoInstance;
  /**
   * Handed to each new view in openBook, and replaced by the merged result when
   * updateAssessmentView receives a video player result.
   */
  private VideoStat videoStat;


  /**
   * Private, so instances come only from create, which validates the book and sets the context,
   * book and configuration.
   */
  private CiteController() {
    isStartingPage = true;
    isFirstTimeLoading = true;
    exoInstance = ExoPlayerManager.INSTANCE;
    videoStat = new VideoStat();
    // Tags incoming read-along data with its page id, so onUpdateSyleVik can tell whether the
    // cached data matches the page being played.
    syleVikDataHandler = (pageId, syleVikInfo) -> {
        syleVikInfo.setPageId(pageId);
        this.syleVikInfo = syleVikInfo;
    };
  }

  /**
   * Rejects a null book or one with no pages, so later code can index the page list without an
   * emptiness check. The returned controller has no view until openBook runs.
   */
  static CiteController create(CiteBook citeBook, Context context) throws Exception {
    if (citeBook == null || citeBook.getCiteBookList().size() == 0) {
      throw new Exception("Book cannot be null and book must have at least one page");
    }

    CiteController controller = new CiteController();
    controller.context = context;
    controller.citeBook = citeBook;
    controller.bookConfiguration = new BookConfiguration();
    return controller;
  }

  /**
   * Resolves the theme's action bar size in pixels, or returns 0 when the theme does not define
   * it.
   */
  private int getActionBarHeight() {
    TypedValue typedValue = new TypedValue();
    if (context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
      return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources()
        .getDisplayMetrics());
    }
    return 0;
  }

  /**
   * Treats the end offset of the last selector element as the total audio length. For example,
   * elements ending at 1200 and 5400 give 5400. Null data or an empty list gives 0.
   */
  private long getAudioDuration(SyleVikInfo syleVikInfo) {
    long duration = 0l;
    if (syleVikInfo != null && syleVikInfo.getSelectorElements() != null && syleVikInfo.getSelectorElements().size() > 0) {
      final int size = syleVikInfo.getSelectorElements().size();
      SyleVikSelectorElement waveElement =  syleVikInfo.getSelectorElements().get(size - 1);
      duration = waveElement.getEndOffset();
    }

    return duration;
  }

  /**
   * This function converts the selector value to contentUrn
   */
  private String getCITESelectorUrn(String selector) {
    if (TextUtils.isEmpty(selector)) {
      return "";
    }
    // Strips the attribute-selector wrapper, so [data-contentUrn="abc"] becomes abc; a string
    // without the wrapper comes back unchanged.
    return selector.replace("[data-contentUrn=\"", "").replace("\"]", "");
  }


  /**
   * List of click events the reader view subscribes to
   */
  private List<Integer> getSubscribeList() {
    // A fresh list is built on each call; openBook hands it to the view through setSubscribedList.
    List<Integer> list = new ArrayList<>();
    list.add(1004);
    return list;
  }

  private int getBottomNavigationBarSize() {
    return context.getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
  }

  /**
   * Stores the highlight for later actions even when no handler is set. It then builds the popup
   * model with the page index from the view and book type 12, and converts the color to hex only
   * when one is present; otherwise the color from Highlight.toHighlight stays. The second argument
   * tells the handler whether read-along data is loaded.
   */
  private void handleHighlightTap(CITHighlight highlight, boolean isTapped) {
    this.highlight = highlight;
    if (bookConfiguration.highlightHandler != null && highlight != null) {
      Highlight popupHighlight = Highlight.toHighlight(highlight);
      popupHighlight.setPageIndex(getCurrentPageIndex());
      popupHighlight.setBookType(12);
      if (!TextUtils.isEmpty(highlight.getColor())) {
        popupHighlight.setColor(ColorCodeUtil.toHexColor(highlight.getColor()));
      }
      bookConfiguration.highlightHandler.updateHighlightPopupPosition(popupHighlight, syleVikInfo != null, isTapped);
    }
  }

  /**
   * Builds the model the same way as handleHighlightTap. The handler is told of the update first,
   * and only then are the read-along flag set and the popup repositioned with isTapped false.
   */
  private void handleHighlightUpdate(CITHighlight highlight) {
    this.highlight = highlight;
    if (bookConfiguration.highlightHandler != null && highlight != null) {
      Highlight popupHighlight = Highlight.toHighlight(highlight);
      popupHighlight.setPageIndex(getCurrentPageIndex());
      popupHighlight.setBookType(12);
      if (!TextUtils.isEmpty(highlight.getColor())) {
        popupHighlight.setColor(ColorCodeUtil.toHexColor(highlight.getColor()));
      }
      bookConfiguration.highlightHandler.onHighlightUpdate(popupHighlight);
      popupHighlight.setSyleVikDataAvailable(syleVikInfo != null);
      bookConfiguration.highlightHandler.updateHighlightPopupPosition(popupHighlight, syleVikInfo != null, false);
    }
  }

  /**
   * Refreshes the fragment content before marking the new range. It then highlights the word
   * offsets together with the surrounding sentence offsets, each narrowed from long to int, in the
   * element whose URN comes from the selector. Nothing happens when no word was found or no view
   * exists.
   */
  private void highlightSyleVikSelection(SyleVikData wordElement, Boolean highlightSentence, Boolean highlightLine, Boolean highlightWord) {
    if (wordElement != null && citeReaderView != null) {
      citeReaderView.refreshFragmentContent();
      citeReaderView.highlightRange((int) wordElement.getWordStartOffset(), (int) wordElement.getWordEndOffset(),
                        getCITESelectorUrn(wordElement.getSelector()), "", (int) wordElement.getSentenceStartOffset(), (int) wordElement.getSentenceEndOffset());
    }
  }


  /**
   * Returns early without a stored post or view. Otherwise it applies the post as an active
   * social-post highlight, offset by the page top margin, and clears it so it is drawn only once.
   */
  private void onDrawSelectedSocialPost() {
    if (highlightedPost == null || citeReaderView == null) {
      return;
    }
    // Create the social highlight object
    CITHighlight highlight1 = Highlight.toCiteHighlight(highlightedPost);
    highlight1.setType(CITHighlight.CITContentSelectorType.socialpost.name());
    highlight1.setSocialActiveState(true);
    citeReaderView.applyHighlight(highlight1, -1, (int)context.getResources().getDimension(R.dimen.vr_page_margin_top));
    highlightedPost = null;
  }

  /**
   * Called after a highlight is taken and on each page change, so a social bubble does not stay
   * open over changed content.
   */
  private void removePostSelection() {
    if (citeReaderView != null) {
      citeReaderView.updateSocialBubble(-1, true, false);
    }
  }


  /**
   * Word and line give WORD_LINE_HIGHLIGHT, word alone gives WORD_HIGHLIGHT, and line alone gives
   * LINE_HIGHLIGHT. With neither, the params keep their default type. openBook passes (false,
   * true, true), so WORD_LINE_HIGHLIGHT applies. The flags are unboxed and must be non-null.
   */
  private void setSyleVikSelectionType(Boolean highlightSentence, Boolean highlightLine, Boolean highlightWord) {
    if (citeReaderView != null) {
      SyleVikParams syleVikParams = new SyleVikParams();
      if (highlightWord && highlightLine) {
        syleVikParams.setSyleVikTypes(HighlightType.WORD_LINE_HIGHLIGHT);
      } else if (highlightWord) {
        syleVikParams.setSyleVikTypes(HighlightType.WORD_HIGHLIGHT);
      } else if (highlightLine) {
        syleVikParams.setSyleVikTypes(HighlightType.LINE_HIGHLIGHT);
      }
      citeReaderView.setSyleVikParams((int)context.getResources().getDimension(R.dimen.vr_page_margin_top), 0, syleVikParams);
    }
  }

  /**
   * Returning false lets the Handler continue its default dispatch, which does nothing for these
   * empty messages. ON_SCROLL_BLOCKED has no case here because it only serves as a timer marker.
   */
  Handler.Callback handlerCallback = new Handler.Callback() {
    // Forwards queued scroll events to the reader view listener
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case ON_SCROLL_DOWN:
          bookConfiguration.readerViewListener.onPageScrollDown(null);
          break;
        case ON_SCROLL_UP:
          bookConfiguration.readerViewListener.onPageScrollUp(null);
          break;
        case ON_SCROLL_REACHED_TOP:
          bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
          break;
        case ON_SCROLL_REACHED_BOTTOM:
          bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
          break;
      }
      return false;
    }
  };

  /**
   * handler uses the looper of the thread that constructs the controller, so delayed scroll events
   * run on that thread. mainHandler always posts to the UI thread for delayed view work.
   */
  private final Handler handler = new Handler(handlerCallback);
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Ignores a repeat of the last accepted event. While the 500 ms block marker is queued, it
   * ignores every event without updating currentScrollEvent. Top and bottom are sent at once and
   * cancel pending direction events; up and down are queued for 300 ms. Example: bottom is
   * reached, then ON_SCROLL_UP arrives 200 ms later and is dropped because the block is still
   * queued; if it arrives 600 ms later, it is delivered 300 ms after that.
   */
  private void setScrollEvent(int scrollEvent) {
    if (currentScrollEvent == scrollEvent) {
      return;
    }

    if (handler.hasMessages(ON_SCROLL_BLOCKED)) {
      return;
    }

    currentScrollEvent = scrollEvent;

    boolean blockScroll = false;

    /* Block scroll top and bottom events for 500ms */
    if (scrollEvent == ON_SCROLL_REACHED_BOTTOM || scrollEvent == ON_SCROLL_REACHED_TOP) {
      handler.removeMessages(ON_SCROLL_DOWN);
      handler.removeMessages(ON_SCROLL_UP);
      handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500L);
      blockScroll = true;
      handler.sendEmptyMessage(scrollEvent);
    }

    // When both directions are already queued, a new direction event adds no further message.
    if (handler.hasMessages(ON_SCROLL_DOWN) && handler.hasMessages(ON_SCROLL_UP)) {
      return;
    }

    if (!blockScroll && (scrollEvent == ON_SCROLL_DOWN || scrollEvent == ON_SCROLL_UP)) {
      // The delay gives removeMessages the chance to cancel a direction event if the top or bottom
      // is reached within 300 ms.
      handler.sendEmptyMessageDelayed(scrollEvent, 300L);
    }
  }

  @Override
  public void addAICopilotIcon(boolean isEnabled) {
    // Pass the AI Image copilot status to book config
    bookConfiguration.isAIImageCopilotEnabled = isEnabled;
  }

  /**
   * Reports straight to the listener without the setScrollEvent throttle: an idle state counts as
   * reaching the top, and any other state as reaching the bottom.
   */
  @Override
  public void canScrollRecyclerView(boolean isScrollStateIdle) {
    if (isScrollStateIdle) {
      bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
    } else {
      bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
    }
  }

  @Override
  public void changePageLayout(boolean isContinueScrollable) {

  }

  @Override
  public void changePageProgression(boolean isContinueScrollable) {
    // Stored so openBook can apply it to a later view; setPageProgression does the same work.
    this.isContinueScrollable = isContinueScrollable;
    if (citeReaderView != null) {
      citeReaderView.setPageOrientation(isContinueScrollable);
    }
  }

  @Override
  public void clearSyleVikSelection() {
    if(citeReaderView != null){
      citeReaderView.refreshContentView();
    }
  }

  @Override
  public void closeBook() {

  }

  /**
   * Uses the view's selected highlight when it has highlight HTML, and stores it as the current
   * highlight. Otherwise it copies the selection callback's current highlight text, capped at
   * Constants.MAX_CHAR_LENGTH characters and used as both plain and HTML text. In both paths the
   * plain text goes to the selection callback and an HTML clip goes to the system clipboard.
   */
  @Override
  public void copyText() {
    String nonCHTML = "";
    String cHTML = "";

    if (citeReaderView.getSelectedHighlight(1500) != null && !citeReaderView.getSelectedHighlight(1500).getCopyHightlightHtmlText().isEmpty()) {
      highlight = citeReaderView.getSelectedHighlight(1500);
      // Null or empty parts become empty strings, so the clip holds no null text.
      nonCHTML = TextUtils.isEmpty(highlight.getCopyNonHightlightHtmlText()) ? "" : highlight.getCopyNonHightlightHtmlText();

      cHTML = TextUtils.isEmpty(highlight.getCopyHightlightHtmlText()) ? "" : highlight.getCopyHightlightHtmlText();
      bookConfiguration.pageHandler.copySelectedText(nonCHTML);
    } else {
      // Math.min keeps substring in range when the text is shorter than the cap; for example, 40
      // characters under a larger cap are copied whole.
      cHTML = nonCHTML = bookConfiguration.pageHandler.getCurrentHighlight().getHighlightText().substring(0,
              Math.min(bookConfiguration.pageHandler.getCurrentHighlight().getHighlightText().length(), Constants.MAX_CHAR_LENGTH));
      bookConfiguration.pageHandler.copySelectedText(nonCHTML);
    }
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData fullClip = ClipData.newHtmlText("HTML Text", nonCHTML, cHTML);
    clipboard.setPrimaryClip(fullClip);
  }

  @Override
  public void createFlashcard() {
    // Acts on the highlight last stored by a tap, an update or a copy; nothing happens before one
    // exists or while there is no view.
    if (highlight != null && citeReaderView != null) {
      Highlight popupHighlight = Highlight.toHighlight(highlight);
      popupHighlight.setPageIndex(getCurrentPageIndex());
      bookConfiguration.highlightHandler.onEditFlashCard(popupHighlight);
    }
  }

  @Override
  public void createHighlight(String color) {
    // Applies the chosen color to the stored highlight and saves it through the highlight handler.
    // The returned id is copied onto the highlight before it is drawn, so the drawn highlight
    // carries the saved id; the handler must return a non-null highlight.
    if (highlight != null) {
      highlight.setColor(color);

      if (citeReaderView != null) {
        Highlight hl = Highlight.toHighlight(highlight);
        hl.setPageIndex(getCurrentPageIndex());
        Highlight highlightResponse = bookConfiguration.highlightHandler.onHighlightTaken(hl);
        highlight.setId(highlightResponse.getId());
        citeReaderView.addHighlight(highlight, -1);
      }
    }
    // Remove the social bubble after highlight is taken
    removePostSelection();
  }

  @Override
  public void createHighlightForSelection() {

  }

  @Override
  public void deleteHighlight(Highlight highlight) {
    // Converts the highlight and hands it to showSelectedHighlights; removeHighlightSelection
    // makes the same call.
    if (highlight == null || citeReaderView == null) {
      return;
    }
    citeReaderView.showSelectedHighlights(Highlight.toCiteHighlight(highlight));
  }

  @Override
  public void dismissCustomHighlightView() {
  }

  @Override
  public void enableLandscapeForMMI(Boolean isEnabled) {
    this.enableMMILandscape = isEnabled;
  }

  @Override
  public void enableMultiColorHighlight(boolean isEnabled) {

  }

  @Override
  public void enableQuickView(boolean isEnabled) {
    citeReaderView.setQuickViewVisible(false); // forcibly disable quick view
  }

  @Override
  public void enableSocialPostParaCoachMark(Boolean isEnabled) {
    // Stored so openBook applies it to a new view, and also pushed to the current view.
    if(bookConfiguration != null) {
      bookConfiguration.isCoachMarkEnabled = isEnabled;
    }

    if(citeReaderView != null) {
      citeReaderView.setCoachMarkEnabledStatus(isEnabled);
    }
  }

  @Override
  public String getBookJson() {
    return null;
  }

  @Override
  public String getCiteAssessmentPolicyUrl(String assessmentId) {
    // Resolves the id through the assessment provider, which must be set first.
    return bookConfiguration.assessmentHandler.lookupAssessmentId(assessmentId);
  }

  @Override
  public ProtectedAssetData getCiteProtectedAssetData(String assetId) {
    return null;
  }

  @Override
  public String getCurrentPageID() {
    // Looks up the id of the page at the view's current position, or returns null before openBook;
    // getPageID does the same lookup.
    String pageId = null;
    if (citeReaderView != null) {
      pageId = citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getId();
    }

    return pageId;
  }

  @Override
  public int getCurrentPageIndex() {
    return citeReaderView.getCurrentPagePosition();
  }

  @Override
  public int[] getCurrentPageIndices() {
    // Returns a one-element array holding the current position, or an empty array when there is no
    // view or the position is negative.
    if (citeReaderView != null) {
      int pageIndex = citeReaderView.getCurrentPagePosition();
      if (pageIndex >= 0) {
        return new int[]{pageIndex};
      } else {
        return new int[0];
      }
    } else {
      return new int[0];
    }
  }

  @Override
  public float getCurrentPagePosition() {
    return 0;
  }

  @Override
  public PageVisibleWindow getCurrentVisibleWindow(Page currentPage) {
    return null;
  }

  @Override
  public float getFontSize() {
    return 0;
  }

  @Override
  public String getInteractiveThumbnail(Element element){
    return  bookConfiguration.interactiveHandler.getInteractiveThumbnail(element);
  }

  @Override
  public Page getPage(int pageIndex) {
    // Only indexes from 0 to size - 1 build a Page; for example, index 5 of a 5-page book returns
    // null.
    boolean isValidPageIndex = (pageIndex >= 0) && (pageIndex < citeBook.getCiteBookList().size());
    if (isValidPageIndex) {
      CITBookPage citePage = citeBook.getCiteBookList().get(pageIndex);
      Page page = new Page();
      page.id = citePage.getId();
      page.title = citePage.getTitle();
      page.type = citePage.getType();
      page.uri = citePage.getUri();
      // navigateToPage turns to the page's number
      page.pageNumber = pageIndex;
      return page;
    }else {
      return null;
    }
  }

  @Override
  public int getPageCount() {
    return pageCount;
  }

  @Override
  public String getPageID() {
    String pageId = null;
    if (citeReaderView != null) {
      pageId = citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getId();
    }

    return pageId;
  }

  @Override
  public int getPageIndex(Page page) {
    return 0;
  }

  @Override
  public ArrayList<String> getPageLabelList() {
    return null;
  }

  @Override
  public PageLayout getPageLayout() {
    return null;
  }

  @Override
  public long getPreviousOrNextParagraphOffset(long currentOffsetPosition, boolean isNextParagraph) {
    // Uses the cached read-along data, which is null between a page change and the arrival of that
    // page's data.
    return SyleVikUtil.INSTANCE.getPreviousOrNextParagraphOffset(syleVikInfo, currentOffsetPosition, isNextParagraph);
  }

  @Override
  public SyleVikInfo getSyleVik() {
    if (syleVikInfo != null) {
      return this.syleVikInfo;
    }
    return null;
  }

  @Override
  public float getScrollPosition() {

    if(citeReaderView != null) {
      return citeReaderView.getScrollPosition();
    }
    return 0;
  }

  @Override
  public String getSelection() {
    return null;
  }

  @Override
  public void getSocialPostLocation(SocialPostLocationData locationData) {
  }

  @Override
  public Toc getTOC() {
    return  null;
  }

  @Override
  public void highlightKeywordsOnCurrentPage(String searchKeyword, String contentUrn, Intent mmiIntent) {
    if (citeReaderView == null) {
      return;
    }
    // Each search covers the current page's URI. An empty contentUrn with an intent selects the
    // key from SEARCH_TYPE and uses SEARCH_VALUE as the value: CONTENT searches by content URN,
    // HREF by link, and IMAGE or VIDEO by thumbnail URL; an unknown or missing type searches
    // nothing. The other branches search by contentUrn as given.
    if (TextUtils.isEmpty(contentUrn)) {
      if(mmiIntent != null) {
        String searchType = mmiIntent.getStringExtra("SEARCH_TYPE");
        if (!TextUtils.isEmpty(searchType)) {
          switch (searchType) {
            case "CONTENT":
              citeReaderView.search(ContentLinkKey.CONTENT_URN, new SearchInfo(searchKeyword,
                      citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getUri(), mmiIntent.getStringExtra("SEARCH_VALUE"), ""));
              break;
            case "HREF":
              citeReaderView.search(ContentLinkKey.HREF, new SearchInfo(searchKeyword,
                      citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getUri(), mmiIntent.getStringExtra("SEARCH_VALUE"), ""));
              break;
            case "IMAGE":
            case "VIDEO":
              citeReaderView.search(ContentLinkKey.THUMBNAIL_URL, new SearchInfo(searchKeyword,
                      citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getUri(), mmiIntent.getStringExtra("SEARCH_VALUE"), ""));
              break;
          }
        }
      } else {
        citeReaderView.search(ContentLinkKey.CONTENT_URN, new SearchInfo(searchKeyword,
                citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getUri(), contentUrn, ""));
      }
    }  else {
      citeReaderView.search(ContentLinkKey.CONTENT_URN, new SearchInfo(searchKeyword,
              citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition()).getUri(), contentUrn, ""));
    }

  }

  @Override
  public void highlightMediaOverlay(String pageID, String elementID, MoPar segment) {
  }

  @Override
  public void highlightSocialPost(Highlight highlightedPost) {
    // Only posts with at least one selected resource are stored and drawn.
    if (highlightedPost != null && highlightedPost.getSelectedResourceIds() != null && highlightedPost.getSelectedResourceIds().size() > 0) {
      // Store the selection as social highlight
      this.highlightedPost = highlightedPost;
      onDrawSelectedSocialPost();
    }
  }

  @Override
  public void loadExternalBitmaps(int librariesThreadLimit, List<ExternalBitmap> externNativeBitmap) {

  }

  @Override
  void navigateToNextPage() {
    if (citeReaderView != null) {
      // No range check is made here before the position is passed to goToPageIndex.
      citeReaderView.goToPageIndex(citeReaderView.getCurrentPagePosition() + 1, true);
    }
  }

  @Override
  public void navigateToPage(PageLocation page) {
    // Stored for the next refreshHighlights call, which uses it once.
    selectedHighlightId = page.getSelectedHighlightId();
    if (citeReaderView != null) {
      int currentPagePosition = citeReaderView.getCurrentPagePosition();

      List<CITBookPage> bookPages = citeBook.getCiteBookList();
      // When the target is already the current page, goToPageIndex is not called, and the page
      // handler is sent onPageRendered directly instead.
      if (page.page.pageNumber == currentPagePosition && currentPagePosition < bookPages.size()) {
        CITBookPage bookPage = bookPages.get(currentPagePosition);
        if (pageHandler != null) {
          pageHandler.onPageRendered(bookPage);
        }
      } else {
        citeReaderView.goToPageIndex(page.page.pageNumber, false);
      }

      int pageNumber = page.page.pageNumber;
      if ((pageNumber >= 0) && (pageNumber < bookPages.size())) {
        CITBookPage citePage = bookPages.get(page.page.pageNumber);
        String citeType = citePage.getType();
        switch (citeType) {
          case "glossary":
          case "footnotes": {
            // Saving Position for navigating after page change
            lastSavedScrollPosition = page.page.xPathId;
          }
        }
      }

      if (page.page != null && page.page.flashcardInfo != null) {
        // Scroll to the flashcard highlight after a delay
        mainHandler.postDelayed(() -> {
          CITHighlight citeHighlight = Highlight.toCiteHighlight(page.page.flashcardInfo);
          citeReaderView.scrollToHighlight(citeHighlight, -1, 0);
        },2000);
      }
    }
  }

  @Override
  public void navigateToPageWithScroll(String bookId, Highlight highlightId, String layerId, String location, String hrefId) {

  }

  @Override
  void navigateToPreviousPage() {
    if (citeReaderView != null) {
      citeReaderView.goToPageIndex(citeReaderView.getCurrentPagePosition() - 1, true);
    }
  }

  @Override
  public void onAIStudyToolOptionTapped(AiStudyToolInfo aiStudyToolInfo, boolean isCursor) {
    // If cursor is visible, close the interactive activity first
    if (isCursor) {
        // Closes the interactive activity synchronously, which needs the context to be a
        // LifecycleOwner. The image viewer is then opened in a later main-thread message, with a
        // null figure number passed as an empty string.
        CiteUtilsKt.closeInteractiveActivity((LifecycleOwner) context);
    }

    new Handler(Looper.getMainLooper()).post(() -> {
      bookConfiguration.interactiveHandler.openImageViewer(isCursor, aiStudyToolInfo.getImageUrl(), aiStudyToolInfo.getElementId(), aiStudyToolInfo.getPageUrn(), "", "",
              aiStudyToolInfo.getFigureNo() != null ? aiStudyToolInfo.getFigureNo() : "");
    });
  }

  @Override
  public Fragment onCustomViewLoad(CITBookPage page) {
    // Supplies custom page fragments from the interactive handler, or null without one.
    enableQuickView(false);

    InteractiveCallback interactiveHandler = bookConfiguration.interactiveHandler;
    if (interactiveHandler != null) {
      Fragment fragment = interactiveHandler.createPageFragment(page);
      // Navigate to the saved position after a delay
      if (fragment instanceof ZoomNavigationCallback && !TextUtils.isEmpty(lastSavedScrollPosition)) {
        mainHandler.postDelayed(() -> {
          ((ZoomNavigationCallback) fragment).navigateToLocation(lastSavedScrollPosition);
          lastSavedScrollPosition = null;
        }, 1500L);
      }

      return fragment;
    }


    return null;
  }


  @Override
  public void onCustomViewTextSearch(String selectionText, String content) {

  }

  @Override
  public void onDownloadTapped(String docId, String resourceId, String resourceType, String downloadUri, Long expiryTimeStamp) {

  }

  public void onFootnoteTapped(CITElement element) {
    Log.e("", "" + element.getElementId());
  }

  @Override
  public void onGlossaryTapped(CITElement element) {
    // Opens an interactive view typed GLOSSARY_FOOTNOTE, using the element id as its URN.
    InteractiveElement interactiveElement = new InteractiveElement();
    interactiveElement.setUrn(element.getElementId());
    interactiveElement.setType(ContentType2.GLOSSARY_FOOTNOTE);
    bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
  }

  @Override
  public void onHighlightSelected(CITHighlight citeHighlight, boolean isTapped) {
    // Selection and tap events both go through handleHighlightTap.
    handleHighlightTap(citeHighlight, isTapped);
  }

  @Override
  public void onHighlightTapped(CITHighlight citeHighlight, boolean isCreate, boolean isTapped) {
    handleHighlightTap(citeHighlight, isTapped);
  }

  @Override
  public void onHighlightUpdated(CITHighlight citeHighlight) {
    handleHighlightUpdate(citeHighlight);
  }

  @Override
  public Object onInteractiveTapped(CITElement citeElement) {

    // Returns whatever the interactive handler creates for the converted element.
    return bookConfiguration.interactiveHandler.createInteractiveView(InteractiveElement.convertToInteractiveElement(citeElement));
  }

  @Override
  public boolean onListenToAudioTapped(CITElement citeElement) {
    return false;
  }

  @Override
  public void onLoRefTapped(String s) {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onScrolledBottom() {
    setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
  }

  @Override
  public void onScrolledFinished() {
    // Saves the view's location first, then reports the content URN at the scroll position when
    // the view supplies one.
    citeReaderView.saveLastLocation();
    String xPath = citeReaderView.getScrollPositionUrn();
    if(!TextUtils.isEmpty(xPath)) {
      bookConfiguration.readerViewListener.onPageScrollPositionUpdate(xPath);
    }
  }

  @Override
  public void onScrolledTop() {
    setScrollEvent(ON_SCROLL_REACHED_TOP);
  }

  @Override
  public void onShowHighlightsChanged(boolean isVisible) {

  }

  @Override
  public void onSocialBubbleTapped(ArrayList<CITHighlight> socialHighlight, boolean isTapped) {

  }

  @Override
  public void onSocialPostHighlightDeleted() {

  }

  @Override
  public void onSocialPostHighlightTapped() {

  }

  @Override
  public void onSocialPostHighlighted(CITHighlight citeHighlight) {

  }

  @Override
  public void onUpdateSyleVik(String currentPageId, Long offsetValue, Boolean highlightSentence, Boolean highlightLine, Boolean highlightWord) {
    // Highlights only when the cached data belongs to currentPageId, compared case-insensitively.
    // Otherwise the data is requested and cached by syleVikDataHandler, so highlighting starts
    // on a later call. currentPageId must be non-null.
    if (syleVikInfo != null && currentPageId.equalsIgnoreCase(syleVikInfo.getPageId())) {
      // Finds the word element covering offsetValue in the cached data; a null result leaves the
      // view unchanged.
      SyleVikData selection = SyleVikUtil.INSTANCE.getWordElement(syleVikInfo, offsetValue, "");
      highlightSyleVikSelection(selection, highlightSentence, highlightLine, highlightWord);
    } else {
      // Without a listener the request is skipped, so no data is cached and the next call asks
      // again.
      if (bookConfiguration == null) return;
      ReaderViewListener readerListener = bookConfiguration.readerViewListener;
      if (readerListener != null) {
        readerListener.getSyleVikData(currentPageId, syleVikDataHandler);
      }
    }
  }

  @Override
  public void onZoomStateChanged(@NonNull int level) {

    // Maps the level to a scale factor of level / 5; for example, level 5 gives 1.0 and level 7
    // gives 1.4. The raw level then goes to the reader listener. Calls come from zoom-capable
    // fragments registered in updatePreferenceForFragments.
    this.setFontSize((float) (level/5.0));
    if (bookConfiguration != null) {
      ReaderViewListener readerListener = bookConfiguration.readerViewListener;
      if (readerListener != null) {
        readerListener.setZoomFontSize(level);
      }
    }
  }

  @Override
  public View openBook(boolean shouldOpenLastPage) {
    // Opens without a target location, so no page jump, saved xPath or progress offset is applied.
    return openBook(null, shouldOpenLastPage);
  }

  @Override
  public void refreshHighlightMarkers() {
    citeReaderView.adjustAdjacentPages();
  }

  @Override
  public void refreshHighlights(String highlightJson, String pathURI) {

  }

  @Override
  public void refreshPageBreaksInCurrentPage() {
  }

  @Override
  public void reloadCurrentPage() {
  }

  @Override
  public void reloadGlossaryPage() {
    if (citeReaderView != null) {
      List<CITBookPage> citeBookList = this.citeBook.getCiteBookList();
      if(citeBookList.isEmpty()){
        return;
      }
      // Checks the previous, current and next positions. For example, position 0 gives -1, 0 and
      // 1, and -1 is skipped. For each glossary page whose fragment exists, the interactive
      // handler is asked to pop that fragment.
      int x =  citeReaderView.getCurrentPagePosition();
      final int[] index = new int[] {x - 1, x, x + 1};
      for (int position = 0; position < index.length; position++) {
        if(index[position] < 0 || index[position] >= citeBookList.size()){
          continue;
        }
        CITBookPage fragmentItem = citeBookList.get(index[position]);
        if(fragmentItem == null){
          continue;
        }
        if (fragmentItem.getType().equals("glossary")) {
          Fragment fragment = citeReaderView.getFragmentAtIndex(index[position]);

          InteractiveCallback interactiveHandler = bookConfiguration.interactiveHandler;
          if (interactiveHandler != null && fragment != null) {
            interactiveHandler.popFragment(fragment);
          }
        }
      }
    }
  }

  @Override
  public void removeHighlightMediaOverlay() {

  }

  @Override
  public void removeHighlightSelection(Highlight highlight) {

    if (highlight == null || citeReaderView == null) {
      return;
    }
    citeReaderView.showSelectedHighlights(Highlight.toCiteHighlight(highlight));
  }

  @Override
  public void resetSelection() {
  }

  @Override
  public void resetSelectionAndHighlightPopup() {
  }

  @Override
  public void retainFontScale(float scale, int currentFontLevel) {
  }

  @Override
  public void scrollDown() {
    // The listener gets onPageScrollUp at once, and ON_SCROLL_UP also passes through
    // setScrollEvent, which can deliver it again 300 ms later unless it is a repeat or blocked;
    // scrollUp mirrors this with the down direction.
    bookConfiguration.readerViewListener.onPageScrollUp(null);
    setScrollEvent(ON_SCROLL_UP);
  }

  @Override
  public void scrollToCopilotElement(String elementId) {
    // Scrolls to the element after a 300 ms delay; the completion callback does nothing.
    citeReaderView.scrollToLastLocation(elementId, 0, 300L, ()-> {
      return null;
    });
  }

  @Override
  public void scrollToGlossaryItem(String glossaryItemID) {

  }

  @Override
  public void scrollToHighlight(String xPath, Highlight highlight) {}

  @Override
  public void scrollToPosition(int verticalPageIndex, int horizontalPageIndex, boolean shouldNotify) {
    // Applies only while isFirstTimeLoading is set and a view exists, then clears the flag so
    // onPageRendered skips its own initial offset.
    if (citeReaderView != null && isFirstTimeLoading == true) {
      citeReaderView.updateScrollPosition(verticalPageIndex, horizontalPageIndex, shouldNotify);
      isFirstTimeLoading = false;
    }
  }

  @Override
  public void scrollUp() {
    bookConfiguration.readerViewListener.onPageScrollDown(null);
    setScrollEvent(ON_SCROLL_DOWN);
  }

  @Override
  public void setAlternateTheme(String pageID) {

  }

  @Override
  public void setAssessmentHandler(AssessmentIdProvider handler) {
    bookConfiguration.assessmentHandler = handler;
  }

  @Override
  public void setBookmarkEnabled(Boolean isEnabled) {

  }

  @Override
  public void setBookmarkHandler(BookmarkCallback bookmarkHandler) {

  }

  @Override
  public void setCiteActionHandler(BookNavigator navigator) {
    if (citeReaderView != null) {
      citeReaderView.setActionHandler(navigator);
    }
  }

  @Override
  public void setCiteParseHandler(BookDataSource dataSource) {
    if (citeReaderView != null) {
      citeReaderView.setParseHandler(dataSource);
    }
  }

  @Override
  public void setContrast(String pageID, String color) {

  }

  @Override
  public void setCredentialProvider(CredentialProvider credentialsHandler) {

  }

  @Override
  void setFontCharCase(int fontCharCase) {
    // Stored so openBook and each page change or render reapply it.
    bookConfiguration.fontCharacterCase = fontCharCase;
    if (citeReaderView != null) {
      citeReaderView.setAllCaps(fontCharCase == CHARACTER_CAPS);
    }
  }

  @Override
  void setFontLineSpace(int lineSpace) {
    // Stored for the same reapplication on page change and render as the character case.
    bookConfiguration.fontLineSpace = lineSpace;
    if (citeReaderView != null) {
      citeReaderView.setLineSpacing(lineSpace);
    }
  }

  @Override
  void setFontOptions(int index) {
    bookConfiguration.fontOptions = index;
    if (citeReaderView != null) {
      citeReaderView.setFont(index);
    }
  }

  @Override
  public void setFontScale(float scale) {

  }

  @Override
  public void setFontSize(float fontSize) {
    // onZoomStateChanged also reaches the view through this method.
    if (citeReaderView != null) {
      citeReaderView.setRPScaleFactor(fontSize);
    }
  }

  @Override
  public void setFontType(String fontType) {

  }

  @Override
  public void setHighlightCrossRefLinkEnabled(Boolean isEnabled) {
    bookConfiguration.highlightCrossRefLinkEnabled = isEnabled;
  }

  @Override
  public void setHighlightEnabled(Boolean isEnabled) {
    if (citeReaderView != null) {
      // Text annotation follows the flag, while image annotation is always turned on.
      citeReaderView.setEnableAnnotation(isEnabled);
      citeReaderView.setImageEnableAnnotation(true);
    }
  }

  @Override
  public void setHighlightHandler(HighlightCallback handler) {
    // Used by highlight taps, updates, creation, flashcards and read-along selection;
    // handleHighlightTap and handleHighlightUpdate skip their work while it is null.
    bookConfiguration.highlightHandler = handler;
  }

  @Override
  public void setHighlightHintEnabled(Boolean isEnabled) {
    bookConfiguration.highlightHintEnabled = isEnabled;
  }

  @Override
  public void setHotspotHandler(HotspotCallback handler) {

  }

  @Override
  public void setInteractiveHandler(InteractiveCallback interactiveHandler) {
    bookConfiguration.interactiveHandler = interactiveHandler;
  }

  @Override
  public void showHighlight(Boolean isEnabled) {
    // Stored for later views and applied to the current one, which must already exist.
    bookConfiguration.showHighlight = isEnabled;
    citeReaderView.setShowHighlights(isEnabled);
  }

  @Override
  public void setNavigationController(NavigationController navigator) {

  }

  @Override
  public void setNetWorkStatus(Boolean isReachable) {

  }

  @Override
  public void setPageActionListener(PageActionListener actionListener) {

  }

  @Override
  void setPageDecryptionRequired(Boolean isDecyptionRequired) {
    bookConfiguration.isPageDecryptionRequired = isDecyptionRequired;
  }

  @Override
  public void setPageHandler(SelectionCallback handler) {
    bookConfiguration.pageHandler = handler;
  }

  @Override
  public void setPageInterceptor(PageIndexTracker pageInterceptor) {
    this.pageInterceptor = pageInterceptor;
  }

  @Override
  public void setPageLayout(PageLayout layout) {

  }

  @Override
  public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {

  }

  @Override
  public void setPageProgression(Boolean isContinueScrollable) {
    this.isContinueScrollable = isContinueScrollable;
    if (citeReaderView != null) {
      citeReaderView.setPageOrientation(isContinueScrollable);
    }
  }

  @Override
  public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {

  }

  @Override
  public void setQuickViewHandler(SenseOfPlaceListener handler) {
    if (citeReaderView != null) {
      // Acts only on an existing view and keeps no copy of the handler for later views.
      citeReaderView.setQuickViewVisible(false); // forcibly disable quick view
      citeReaderView.setQuickViewHandler(handler);
    }
  }

  @Override
  public void setReaderThemeColor(String color) {

  }

  @Override
  public void setReaderViewListener(ReaderViewListener handler) {
    // Receives scroll events, zoom levels and read-along data requests; the scroll paths call it
    // without a null check, so it must be set before scrolling starts.
    bookConfiguration.readerViewListener = handler;
  }

  @Override
  public void setReadingLayout(ReadingLayout layout) {

  }

  @Override
  public void setScrollY(String scrollYPosition) {

  }

  @Override
  public void setThemeForFooterGlossary(int themeMode, int pageIndex) {
    // Nothing is pushed when the view has no fragment at that index.
    Fragment fragment = citeReaderView.getFragmentAtIndex(pageIndex);

    if(fragment != null){
      bookConfiguration.interactiveHandler.pushFragment(fragment);
    }
  }

  @Override
  public void setThemeMode(int mode, int foregroundColor, int backgroundColor, int statusBaprColor, Boolean isVisible) {
    if (citeReaderView != null) {
      // Only the mode is forwarded to the view.
      citeReaderView.setThemeMode(mode);
    }
  }

  @Override
  public void showHotspot(Boolean isEnabled) {

  }

  @Override
  public void startSyleVikForSelection() {
    // Needs read-along data and a stored highlight with at least one selected resource. The audio
    // offset is computed from the first selected resource and the highlight's start offset, then
    // sent with the current page id and the total length from getAudioDuration.
    if(syleVikInfo != null && highlight != null && highlight.getSelectedResourceIds() != null
            && !highlight.getSelectedResourceIds().isEmpty()) {
      bookConfiguration.highlightHandler.updateAudioOffsetForSelection(getPageID(),
              SyleVikUtil.INSTANCE.getAudioOffsetForSelection(syleVikInfo, highlight.getSelectedResourceIds().get(0),
                      highlight.getStartOffsetValue(), highlight), getAudioDuration(syleVikInfo));
    }
  }

  @Override
  public void updateAnnotation(Highlight annotation) {

  }

  @Override
  void updateAssessmentView(Intent data) {
    // Extras with REQ_CODE 300 take the video player path: the view consumes the result, and the
    // merged statistics replace videoStat so the next view starts from them. Any other data,
    // including null, goes to applyIntentData.
    if (data != null && data.getExtras() != null && data.getExtras().getInt("REQ_CODE") == 300) {
      citeReaderView.onVideoPlayerResult(data);
      videoStat = citeReaderView.mergeVideoStat(data, videoStat);
    } else {
      citeReaderView.applyIntentData(data);
    }
  }

  @Override
  public void updateChannelsIcon(boolean displayChannelOption, String contentLink, String channelText) {

  }

  @Override
  public void updatePrintPageLabel() {

  }

  @Override
  public void onInteractiveTapped(List<Element> elements, CITBookPage citeBookPage) {
    // The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
    // ClassCastException.
    bookConfiguration.interactiveHandler.buildElementList((ArrayList<Element>) elements, citeBookPage);
  }

  @Override
  public View openBook(PageLocation page, boolean shouldOpenLastPage) {
    // Builds a new view on each call and replaces any earlier one. The CITBook given to loadBook
    // carries only the book id, while the page list and chapter index come from the stored
    // CiteBook. The settings stored in bookConfiguration are applied before loadBook.
    CiteBook citeBookContent = this.citeBook;
    citeReaderView = new CiteReaderView(context);

    CITBook citeBook = new CITBook();
    citeBook.setId(citeBookContent.id);
    HighlightConfig config = new HighlightConfig(HighlightConfig.HighlightType.V3, HighlightConfig.NoteType.InvertedTriangle);
    citeReaderView.applyDesignStyle(DesignVariant.DESIGN_2, config);
    citeReaderView.setHighlightHandler(this);
    citeReaderView.setInteractiveHandler(this);
    citeReaderView.setCustomViewHandler(this);
    citeReaderView.setScrollViewHandler(this);
    citeReaderView.setSocialPostHandler(this);
    citeReaderView.setSocialPostLocationListener(this);
    citeReaderView.setCanEditBounds(false);
    citeReaderView.setIsFromView(true);
    citeReaderView.setTablet(context.getResources().getBoolean(R.bool.is_tablet));
    citeReaderView.setShowHighlights(bookConfiguration.showHighlight);
    citeReaderView.setFont(bookConfiguration.fontOptions);
    citeReaderView.setLineSpacing(bookConfiguration.fontLineSpace);
    citeReaderView.setAllCaps(bookConfiguration.fontCharacterCase == CHARACTER_CAPS);
    citeReaderView.setCoachMarkEnabledStatus(bookConfiguration.isCoachMarkEnabled);
    citeReaderView.setTopMarginForFirstItem((int) context.getResources().getDimension(R.dimen.vr_page_margin_top));
    // Leaves room below the content for the action bar and bottom navigation bar combined; for
    // example, 56 px plus 48 px gives 104 px.
    citeReaderView.setBottomEmptySpaceHeight(getActionBarHeight() + getBottomNavigationBarSize());
    citeReaderView.setSubscribedList(getSubscribeList());
    citeReaderView.setContentAiStudyToolIconResourceId(R.drawable.ic_ai_turor_content);
    citeReaderView.setInteractiveAiStudyToolIconResourceId(R.drawable.ic_ai_tutor_copilot);
    citeReaderView.setAiStudyToolVisible(bookConfiguration.isAIImageCopilotEnabled);
    citeReaderView.setNewFullScreenVideo(false);
    citeReaderView.setEmbeddedVideo(false);
    citeReaderView.setTranscriptSearchEnabled(false);
    citeReaderView.setVideoStat(videoStat);
    citeReaderView.setUpdatePreference(this);
    // Runs before loadBook. The instanceof check tolerates a null fragment, and onPageChange
    // registers the listener again for each later page.
    updatePreferenceForFragments(getCurrentPageIndex());

    citeReaderView.setIsZoomEnabled(true);


    citeReaderView.loadBook(citeBook, citeBookContent.getCiteBookList(), citeBookContent.getChapterIndex());
    // An internal link is a location with an xPath. Its position is saved here only for ordinary
    // pages, which onPageRendered then scrolls to; glossary and footnote pages get the saved xPath
    // through navigateToPage and onCustomViewLoad instead.
    boolean isInternalLink = page != null && page.page != null && !TextUtils.isEmpty(page.page.xPathId);
    if (isInternalLink) {
      List<CITBookPage> pageList = citeBookContent.getCiteBookList();
      int pageIndex = page.page.pageNumber;
      if (pageIndex >= 0 && pageIndex < pageList.size()) {
        CITBookPage bookPage = pageList.get(pageIndex);
        String citeType = bookPage.getType();
        switch (citeType) {
          case "glossary":
          case "footnotes": {
            break;
          }
          default: {
            lastSavedScrollPosition = page.page.xPathId;
          }
        }
      }

    }

    setSyleVikSelectionType(false, true, true);

    citeReaderView.setPageHandler(new PageEventListener() {

      @Override
      public void onPageChange(int pageIndex) {
        // Read-along data is tied to one page, so it is dropped before the next page's data is
        // requested below. Until syleVikDataHandler receives that data, getSyleVik returns
        // null.
        CiteController.this.syleVikInfo = null; // reset read along data on a new page
        // Fonts are reapplied on each page change so the newly shown page uses the stored options.
        CiteController.this.setFontOptions(CiteController.this.bookConfiguration.fontOptions);
        CiteController.this.setFontCharCase(CiteController.this.bookConfiguration.fontCharacterCase);
        CiteController.this.setFontLineSpace(CiteController.this.bookConfiguration.fontLineSpace);

        if (pageHandler != null) {
          pageHandler.onPageChange(pageIndex);
        }

        if (pageInterceptor != null) {
          pageInterceptor.dispatchPageUpdate();
        }

        // Closes any social bubble left from the previous page.
        removePostSelection();

        if (bookConfiguration != null && bookConfiguration.readerViewListener != null) {
          bookConfiguration.readerViewListener.getSyleVikData(getPageID(), syleVikDataHandler);
        }

        // The player is released on real page changes but kept during a configuration change such
        // as rotation; this cast requires the context to be an Activity.
        if (!((Activity) context).isChangingConfigurations()) {
          if (exoInstance != null) {
            exoInstance.release();
          }
        }
        // Registers this controller for zoom changes on the new page's fragment when it supports
        // zoom navigation.
        updatePreferenceForFragments(pageIndex);
      }

      @Override
      public void onPageClicked() {
        if (pageHandler != null) {
          pageHandler.onPageClicked();
        }
      }

      @Override
      public void onPageNotExists(CITBookPage page) {

      }

      @Override
      public void onPageNumberScrolled(SearchInfo searchInfo) {
        if (pageHandler != null) {
          pageHandler.onPageNumberScrolled(searchInfo);
        }
      }

      @Override
      public void onPageNumberViewed(String pageNumberUrn) {
        if (pageHandler != null) {
          pageHandler.onPageNumberViewed(pageNumberUrn);
        }
      }

      @Override
      public void onPageRendered(CITBookPage bookPage) {
        CiteController.this.setFontOptions(CiteController.this.bookConfiguration.fontOptions);
        CiteController.this.setFontCharCase(CiteController.this.bookConfiguration.fontCharacterCase);
        CiteController.this.setFontLineSpace(CiteController.this.bookConfiguration.fontLineSpace);

        if (pageHandler != null) {
          pageHandler.onPageRendered(bookPage);
        }

        // Runs only on the first render: the interceptor hears the initial page, and social bubble
        // positions are scheduled after 1 s.
        if (isStartingPage) {
          if (pageInterceptor != null) {
            pageInterceptor.dispatchPageUpdate();
          }
          isStartingPage = false;
          citeReaderView.scheduleSocialPositionDelayed(1000L);
        }

        if (citeReaderView != null && isFirstTimeLoading == true) {
            // The page captured here is openBook's parameter, so without a location the offset is
            // 0; scrollToPosition may already have cleared the flag.
            int yOffset = (page != null) ? (int) page.progress : 0;
            citeReaderView.updateScrollPosition(0, yOffset, true);
            isFirstTimeLoading = false;
        }

        if(bookConfiguration.pageHandler != null){
          // Page-number annotations for this page's id and index come from the selection callback
          // and are shown against its base URL.
          List<CitPageNumber> list = bookConfiguration.pageHandler.getPageAnnotations(bookPage.getId(), bookPage.getPageIndex());
          citeReaderView.showPageNumbers(list, bookPage.getBaseUrl());
        }

        if(citeReaderView != null && !TextUtils.isEmpty(lastSavedScrollPosition)){
          // Uses the xPath saved by openBook with a 300 ms delayed scroll, then clears it so later
          // renders do not scroll again.
          citeReaderView.scrollToLastLocation(lastSavedScrollPosition, 0, 300L, ()-> {
            return null;
          });
          lastSavedScrollPosition = null;
        }
      }

      @Override
      public void onPageTapped() {
        if (pageHandler != null) {
          pageHandler.onPageTapped();
        }
      }
    });

    // Counted after loadBook. The page jump and the remaining view settings follow, with
    // orientation applied last from the stored progression flag.
    pageCount = citeBookContent.getCiteBookList().size();
    if (page != null && page.page != null) {
      citeReaderView.goToPageIndex(page.page.pageNumber, false);
    }
    citeReaderView.setCiteAssessmentViewHandler(this);
    citeReaderView.setMMILandscape(enableMMILandscape);
    citeReaderView.setPageOrientation(isContinueScrollable);
    return citeReaderView;
  }

  @Override
  public void refreshHighlights(List<Highlight> citeHighlights, String highlightJson, int eventType) {
    // Redraws only with a non-null list and non-empty JSON. The id stored by navigateToPage is
    // used for this one refresh and then cleared.
    if (citeHighlights != null && !TextUtils.isEmpty(highlightJson)) {
      if (citeReaderView != null) {
        citeReaderView.showHighlights(Highlight.toCiteHighlights(citeHighlights), eventType,
            selectedHighlightId
        );
        selectedHighlightId = null;
      }
    }
  }

  @Override
  public void retainFontScale(float coeffScale) {

  }

  @Override
  public void setPageHandler(PageEventListener pageHandler) {
    this.pageHandler = pageHandler;
  }

  @Override
  public void navigateToPage(Page page) {
    // Jumps by printed page number: the view searches the page's URI using its pageNumberUrn and
    // pageNo.
    citeReaderView.searchByPageNumber(new SearchInfo(null, page.uri, page.pageNumberUrn, page.pageNo));

  }

  private void updatePreferenceForFragments(int index){
    // Other fragment types and null are ignored by the instanceof check, so only zoom-capable
    // fragments report levels to onZoomStateChanged.
    Fragment fragment = citeReaderView.getFragmentAtIndex(index);
    if(fragment instanceof ZoomNavigationCallback){
      ((ZoomNavigationCallback) fragment).addZoomListener(this);
    }
  }
}
