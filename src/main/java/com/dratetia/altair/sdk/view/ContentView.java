/*
 * Shows a reader page as a RecyclerView of book elements and connects the rest of the reader to
 * that list: text selection, saved highlights, social-post markers, search, page-number tracking,
 * read-aloud (SyleVik) marks and copy export. The constructor inflates the layout and builds one
 * ContentAdapter, passing this view as its listener arguments; setElements filters the elements,
 * configures the adapter and adds a scroll listener once. Selection callbacks from the holders
 * build activeHighlight through createHighlight, highlightElement and addElementToHighlight, which
 * keep its resource ids, contents, copy contents and highlightTexts in step. selectedHighlight is
 * the highlight last handed to the listener, and buildCopyHighlight turns it into HTML. Most
 * lookups scan elements to turn a resource id into an adapter position, then scroll and, after a
 * post or delay, measure the bound view on screen; bookPage must be set before any selection
 * starts.
 */
package com.dratetia.altair.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import embedded.assessment.EmbeddedAssessmentView;
import app.reader.callbacks.AccountTableCallback;
import app.reader.callbacks.HighlightEventListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.SocialListener;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts;
import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.ChapterOpenerElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.GuidedExample;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.InlineImageParams;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.ViewState;
import com.dratetia.altair.sdk.model.sylevik.SentenceMathml;
import com.dratetia.altair.sdk.model.sylevik.WordMathml;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.RangeMap;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;
import com.dratetia.aquila.media.video.VideoStat;
import app.design.ContentLinkKey;
import app.design.DesignVariant;
import chatbot.listeners.BookPathProvider;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.ImageLoadListener;
import chatbot.listeners.ItemClickListener;
import chatbot.listeners.PlayerControls;
import chatbot.listeners.RecyclerTouchInterceptor;
import chatbot.listeners.StudyToolListener;
import chatbot.listeners.ValueListener;
import chatbot.listeners.ViewStateListener;
import app.text.markup.SpanTagConverter;
import app.model3.CitPageNumber;
import app.model3.LastLocation;
import app.model3.SearchInfo;
import app.model3.SocialPostLocationData;
import app.highlight.VerticalBarDrawer;
import app.player.listeners.VideoStatListener;
import assessment.ui2.ProgramKind;
import cite.reader.GlobalState;
import sylevik.HighlightType;
import sylevik.SyleVikParams;
import app.selection.SelectionActionListener;
import app.util2.StringUtils2Kt;
import app.content.view.CiteConstants;
import app.content.view.CiteLogger;
import app.content.view.ElementMatchers;
import app.content.view.PinchZoomDetector;
import app.content.view.SyleVikSpotlight;
import app.content.view.SpanTagHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ContentView extends RelativeLayout implements SelectionActionListener, ImageLoadListener, ItemClickListener,
        BookPathProvider {

    /**
     * Running total of vertical scroll deltas seen while the player reports playing; every
     * onScrolled sends the total to seekTo, and nothing in this class resets it.
     */
    private int scrollOffset = 0;

    /**
     * Screen-coordinate buffer for the header container, reused on each onScrolled so a scroll
     * frame allocates no new array.
     */
    private int[] rootLocation = new int[2];

    /**
     * Screen-coordinate buffer for the transparent container, reused the same way in onScrolled.
     */
    private int[] transparentLocation = new int[2];

    private HighlightEventListener highlightListener;
    private SocialListener socialPostHandler;
    /**
     * Result slot for canEditAt: canEditAt resets it to false, and selectNextHighlight, which may
     * recurse, sets it to report whether the next element was selected.
     */
    private boolean highlightSelected = false;
    private HighlightListener flashcardHandler;
    private PageEventListener pageHandler;
    private PlayerControls recyclerTouchListener;
    /**
     * Highlight being built or edited by the current selection, or null when no selection is in
     * progress. clearActiveHighlight nulls it, but selectedHighlight keeps the last one given to
     * highlightListener, and buildCopyHighlight reads that one.
     */
    private CITHighlight activeHighlight;
    private CITHighlight selectedHighlight;
    /**
     * Holds one text per element in the current selection, in selection order. The last entry is
     * overwritten as the handle moves, and joinHighlightTexts builds the highlight text from the
     * list. createHighlight creates it; resetHighlights and addOrUpdateHighlight set it to null.
     */
    private List<String> highlightTexts;
    /**
     * True while a stored highlight is reopened through copyElement. clearActiveHighlight then
     * reports the highlight as updated, onTextSelected stops sending taps, and selectNextHighlight
     * uses the highlight's colour instead of the default selection colour.
     */
    private boolean highlightEdited;
    private List<CitPageNumber> pageNumbers;
    /**
     * Same list as filteredElements after filterElements, which is the list the adapter shows, so
     * every index found here is used directly as an adapter position.
     */
    private List<Element> elements;
    private List<Element> filteredElements;
    private List<CITHighlight> highlights;
    private List<CITHighlight> flashcardHighlights;
    private List<CITHighlight> socialPostHighlights;
    private RecyclerView recyclerView;
    private LinearLayout container;
    private ImageView chapterImage;
    private View backgroundView;
    /**
     * Pager that holds this page. A page-number marker counts only when its page index equals the
     * pager's current item. Set by setPageNumbers.
     */
    ViewPager2 pager;
    private float fontScale = 1.0f;
    /**
     * Set by the first setElements call so the scroll listener is added only once; attachAdapter
     * also passes it to the adapter as the header-hidden flag.
     */
    private boolean listenerAttached = false;
    /**
     * Makes loadImage load the chapter image at most once for this view.
     */
    private boolean urlHandled = false;
    private ContentAdapter adapter;
    /**
     * A third of the tapped item's measured height, added to the delayed scroll in
     * scrollAfterLayout.
     */
    private int scrollStep = 0;
    /**
     * Holder tapped last in onItemClicked(int). The scroll listener hides the keyboard and clears
     * this field once the item is off screen.
     */
    private RecyclerView.ViewHolder scrolledHolder = null;
    private DesignVariant appDesignType = DesignVariant.DESIGN_1;
    private int themeMode = -1;
    private int topMargin = 0;
    private boolean allCaps;
    /**
     * Milliseconds to wait before the page-number check and before aligning a page-number target,
     * so that the list can lay out the new position first.
     */
    private int scrollDelay = 300;
    private String bookPath;
    private PinchZoomDetector touchHandler;
    /**
     * Reading preferences from the previous applyReadingPreferences call. The -1 start values make
     * the first call count as a change; lastFont, lastLineSpacing and lastShowHighlights below are
     * kept the same way.
     */
    private float lastFontScale = -1;
    private boolean pagedMode;
    int lastFont = -1;
    float lastLineSpacing = -1;
    boolean lastShowHighlights = false;
    /**
     * Text view that read-aloud marks are drawn on. applySyleVikHighlight reads it, so
     * applyHighlightToView sets it first.
     */
    private SelectableTextView selectedTextView = null;
    /**
     * View last marked by read-aloud highlighting. clearSyleVikHighlight unmarks it, and
     * applyHighlightToView uses it to avoid re-marking the same container.
     */
    private View focusedView = null;
    private ElementViewHolder activeHolder = null;
    /**
     * urn of the element last passed to highlightSyleVik; a call with a different urn clears the
     * previous marks before drawing.
     */
    private String currentResourceId = "";
    /**
     * Read-aloud highlight style. applySyleVikHighlight replaces it with the theme's type whenever
     * SyleVikSpotlight.getThemeColors() is non-null; otherwise the last value stays.
     */
    private HighlightType highlightMode = HighlightType.WORD_HIGHLIGHT;
    private boolean canScrollTop = true;
    /**
     * Gate for highlightSyleVik. It is turned off while a scroll to an off-screen element is
     * pending and turned back on in highlightAfterScroll, so calls that arrive during the 300 ms
     * wait are dropped.
     */
    private boolean syleVikEnabled = true;
    /**
     * Source of the page urn and page id for new highlights, and of the folder that getBookPath
     * returns.
     */
    private CITBookPage bookPage;
    private ValueListener toolbarListener;
    /**
     * When true, onScrolled shows or hides the header container and the background strip as the
     * transparent container scrolls past them.
     */
    private boolean darkToolbarIcons = false;
    /**
     * Last keyboard state seen by checkKeyboardVisibility; only a change of state leads to any
     * work.
     */
    private boolean keyboardVisible = false;
    /**
     * Element most recently added to the highlight; updateContentForHighlight rebuilds its content
     * when the selection end moves.
     */
    private CITElement currentElement;

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates view_content into this view with attach set to true, so the children are looked
        // up through the returned view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_content, this, true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cite_reading_preferences_white_color));
        recyclerView = view.findViewById(R.id.recyclerView);
        // Tags the list with CiteConstants.contentViewTag, so other code can recognise this list
        // by its tag.
        recyclerView.setTag(CiteConstants.contentViewTag);
        container = view.findViewById(R.id.container);
        chapterImage = container.findViewById(R.id.chapter_image);
        backgroundView = view.findViewById(R.id.view_background);
        // This view goes in as four listener arguments of the adapter, which calls back into the
        // overrides below for selection, image loading, clicks and the book path.
        adapter = new ContentAdapter(getContext(), this, this, this, container, this);

        // Item taps reach onItemClicked(View, int), which only calls release on the player
        // controls, so setRecyclerTouchListener must run before the first tap.
        recyclerView.addOnItemTouchListener(new RecyclerTouchInterceptor(context,
                (clickedView, position) -> onItemClicked(clickedView, position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tracks the soft keyboard on every global layout of this view.
        registerLayoutListener();
    }

    /**
     * Chooses a lookup by link key. CONTENT_URN needs an exact tag match, PAGE_NUMBER needs a tag
     * that contains the id, and THUMBNAIL_URL and HREF are decided by ElementMatchers. Any other
     * key gives -1.
     */
    private int resolvePosition(ContentLinkKey linkKey, String id) {
        switch (linkKey) {
            case CONTENT_URN:
                return findPositionByResourceId(id);
            case THUMBNAIL_URL:
                return findPositionByThumbnail(id);
            case HREF:
                return findPositionByHref(id);
            case PAGE_NUMBER:
                return findPositionByPartialResourceId(id);
        }
        return -1;
    }

    /**
     * Returns the index of the first element that has a tag equal to resourceId, ignoring case. It
     * returns -1 when the id is empty, no elements are set, or nothing matches, and callers pass
     * the result straight to scrollToPosition or findViewHolderForAdapterPosition.
     */
    private int findPositionByResourceId(String resourceId) {
        if (TextUtils.isEmpty(resourceId) || elements == null) return -1;

        for (int i = 0; i < elements.size(); i++) {
            List<String> tags = elements.get(i).getTags();
            // The tags are iterated directly, so each element must return a non-null tag list;
            // null tags inside the list are skipped.
            for (String tag : tags) {
                if (tag != null && tag.equalsIgnoreCase(resourceId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Index of the first non-null element that ElementMatchers matches to the href, or -1.
     */
    private int findPositionByHref(String id) {
        if (TextUtils.isEmpty(id) || elements == null) return -1;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) != null && ElementMatchers.Companion.matchesHref(elements.get(i), id)) return i;
        }
        return -1;
    }

    /**
     * Index of the first non-null element that ElementMatchers matches to the thumbnail source, or
     * -1.
     */
    private int findPositionByThumbnail(String thumbnailSrc) {
        if (TextUtils.isEmpty(thumbnailSrc) || elements == null) return -1;
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) != null && ElementMatchers.Companion.matchesThumbnail(elements.get(i), thumbnailSrc))
                return i;
        }
        return -1;

    }

    /**
     * Searches only the bound holders from the first to the last visible position and returns the
     * first one whose element tags contain urn exactly (case-sensitive). Returns null when none
     * matches; highlightSyleVik then scrolls the element into view instead.
     */
    private ElementViewHolder findVisibleHolderByResourceId(String urn) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            ElementViewHolder holder =
                    (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.getElement() != null && holder.getElement().getTags().contains(urn)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Like findPositionByResourceId, except that a tag only has to contain id. An id such as p12
     * also matches a tag containing p123, and the first element in list order wins.
     */
    private int findPositionByPartialResourceId(String id) {
        if (TextUtils.isEmpty(id) || elements == null) return -1;
        for (int i = 0; i < elements.size(); i++) {
            List<String> tags = elements.get(i).getTags();
            for (String tag : tags) {
                if (tag != null && tag.contains(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Second step of showSearchResult, run once scrollToPosition has had a frame to bind the item;
     * if the holder is still unbound it does nothing. It finds the target view inside the item by
     * key kind, then scrolls so that the view's top, or the line holding the search term, sits at
     * the list's top.
     */
    private void scrollToTargetView(int position, ContentLinkKey linkKey,
                                    SearchInfo searchInfo) {
        ElementViewHolder holder = (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        View targetView;

        switch (linkKey) {
            case CONTENT_URN:
                targetView = holder.findViewByResourceId((ViewGroup) holder.itemView, searchInfo.getResourceId());
                break;
            case THUMBNAIL_URL:
                targetView = holder.findViewByImageSrc((ViewGroup) holder.itemView, searchInfo.getResourceId());
                break;
            case HREF:
                targetView = holder.findViewByHref((ViewGroup) holder.itemView, searchInfo.getResourceId());
                break;
            // PAGE_NUMBER and any other key are not aligned here; navigateToPageNumber handles
            // page numbers with scrollToPageNumber.
            default:
                return;
        }

        if (targetView != null) {
            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationOnScreen(recyclerViewLocation);

            int[] targetLocation = new int[2];
            targetView.getLocationOnScreen(targetLocation);

            // Distance from the list's top edge to the target's top, both in screen coordinates.
            // With the list at y=200 and the target at y=650 the list scrolls by 450.
            int scrollBy = targetLocation[1] - recyclerViewLocation[1];

            // Bring the line containing the search term to the top
            if (targetView instanceof SelectableTextView) {
                String term = searchInfo.getSearchText();
                String text = ((SelectableTextView) targetView).getText().toString();
                // Looks for the first exact, case-sensitive occurrence of the term; if there is
                // none, the view's top is used.
                int termStartIndex = text.indexOf(term);
                if (termStartIndex != -1) {
                    Layout layout = ((SelectableTextView) targetView).getLayout();
                    if (layout != null) {
                        // Adds the line's top within the view. With the view 450 px below the list
                        // top and the line at 96, the scroll becomes 546, so that line lands at
                        // the top.
                        int line = layout.getLineForOffset(termStartIndex);
                        int lineTop = layout.getLineTop(line);
                        scrollBy = targetLocation[1] - recyclerViewLocation[1] + lineTop;
                    }
                }
            }
            recyclerView.scrollBy(0, scrollBy);
        }
    }

    /**
     * Second step of navigateToPageNumber, run after scrollDelay so that the target item can be
     * bound by then.
     */
    private void scrollToPageNumber(int position, SearchInfo searchInfo) {

        ElementViewHolder holder = (ElementViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position);

        // Without a bound holder, recyclerView.scrollToPosition is called with the position instead of
        // measuring. The handler is told in both cases, so pageHandler must be set.
        if (holder == null) {
            recyclerView.scrollToPosition(position);
        } else {
            View targetView = holder.findViewByResourceId((ViewGroup)
                    holder.itemView, searchInfo.getResourceId());

            if (targetView != null) {
                int[] recyclerViewLocation = new int[2];
                recyclerView.getLocationOnScreen(recyclerViewLocation);

                int[] targetLocation = new int[2];
                targetView.getLocationOnScreen(targetLocation);

                // Same alignment as for search results: the marker view's top is moved to the
                // list's top edge.
                int scrollBy = targetLocation[1] - recyclerViewLocation[1];

                recyclerView.scrollBy(0, scrollBy);
            }
        }

        pageHandler.onPageNumberScrolled(searchInfo);
    }

    /**
     * Empties the holder's flashcard icon container before the adapter redraws the icons for the
     * holder's position, so redraws replace the icons instead of adding more.
     */
    private void notifyFlashcardIcon(final ElementViewHolder elementViewHolder) {
        RelativeLayout flashcardContainer =
                elementViewHolder.itemView.findViewById(R.id.frameFlashcardIconContainer);
        flashcardContainer.removeAllViews();
        adapter.drawFlashcardIcons(elementViewHolder, elementViewHolder.getAdapterPosition());
    }

    /**
     * Empties the holder's social-post icon container before the adapter redraws the icons, for
     * the same reason.
     */
    private void notifySocialIcon(final ElementViewHolder elementViewHolder) {
        RelativeLayout socialPostContainer =
                elementViewHolder.itemView.findViewById(R.id.relSocialPostIconContainer);
        socialPostContainer.removeAllViews();
        adapter.drawSocialPostIcons(elementViewHolder);
    }

    /**
     * Touch-interceptor callback. It only calls release on the player controls; the view and
     * position are not used.
     */
    private void onItemClicked(View view, int position) {
        recyclerTouchListener.release();
    }

    public void setInteractiveTapListener(StudyToolListener interactiveTapListener) {
        adapter.setInteractiveTapListener(interactiveTapListener);
    }

    public void setEmbeddedAssessmentListener(AccountTableCallback embeddedAssessmentListener) {
        adapter.setEmbeddedAssessmentListener(embeddedAssessmentListener);
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        adapter.setHighlightConfig(highlightConfig);
    }

    /**
     * Defers the scroll by 400 ms. new Handler() binds to the calling thread's looper, and
     * onItemClicked calls this inside runOnUiThread, so it runs on the main looper.
     */
    private void scrollAfterRender(final int position, final int x, final int y) {
        Handler handler = new Handler();
        handler.postDelayed(() -> scrollAfterLayout(position, x, y), 400);

    }

    /**
     * Scrolls by the tapped item's window position plus scrollStep, except for the last two items,
     * which get a fixed 160 dp. With 10 elements, position 7 gives 8 < 9 and the offset scroll;
     * position 8 gives 9, which is not below 9, so 160 dp.
     */
    private void scrollAfterLayout(final int position, final int x, final int y) {

        if (position + 1 < elements.size() - 1) {
            recyclerView.scrollBy(x, y + scrollStep);
        } else {
            recyclerView.scrollBy(0, ViewUtils.dpToPx(160));
        }
    }

    /**
     * Adapter positions of the elements that the highlight spans, one per distinct position, in
     * resource-id order. Empty ids are skipped; an id found on no element contributes -1, at most
     * once.
     */
    private List<Integer> getHighlightPositions(CITHighlight highlight) {
        List<Integer> highlightPositions = new ArrayList<>();
        List<String> resources = highlight.getSelectedResourceIds();
        if (resources != null && resources.size() > 0) {
            for (String resourceId : resources) {
                if (TextUtils.isEmpty(resourceId)) continue;
                int position = findPositionByResourceId(resourceId);
                if (!highlightPositions.contains(position)) {
                    highlightPositions.add(position);
                }
            }
        }
        return highlightPositions;
    }

    private void notifyItemChangedAt(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Makes highlight the active social-post highlight. It gets a local id if it has none, the
     * socialpost type and an active state, and then replaces any social-post highlight already in
     * highlights. If highlights already contains it (by equals), nothing more happens.
     */
    private void addSocialPostHighlight(CITHighlight highlight, boolean shouldUpdateHightlight, boolean shouldNotifyAdapter) {
        if (TextUtils.isEmpty(highlight.getId())) {
            // The id is a random number from 0 to 98998 written as a decimal string.
            highlight.setId(getLocalIdForSocailHighlight());
        }
        highlight.setType(CITHighlight.CITContentSelectorType.socialpost.toString());
        highlight.setSocialActiveState(true);

        if (highlights != null && !highlights.contains(highlight)) {
            // Keeps at most one social-post highlight in highlights: the old one is removed, with
            // the deletion callback, before the new one is added.
            removeSocialPostHighlight(true);
            addHighlightToList(highlight, shouldUpdateHightlight, shouldNotifyAdapter);
        } else if (highlights == null) {
            highlights = new ArrayList<>();
            addHighlightToList(highlight, shouldUpdateHightlight, shouldNotifyAdapter);
        }
    }

    /**
     * nextInt(99999) returns 0 through 99998.
     */
    private String getLocalIdForSocailHighlight() {
        int randomNum = new Random().nextInt(99999);
        return "" + randomNum;
    }

    /**
     * Deactivates every social-post highlight and hands the list to the adapter. When highlights
     * exist, the temporary social-post highlight is removed, and that path refreshes the adapter
     * itself; otherwise the full refresh is requested here.
     */
    private void refreshSocialPostSelection(boolean shouldUpdateHighlight) {
        if (socialPostHighlights != null) {
            for (int i = 0; i < socialPostHighlights.size(); i++) {
                socialPostHighlights.get(i).setSocialActiveState(false);
            }

            if (adapter != null) {
                this.adapter.setSocialPostHighlights(socialPostHighlights);
                if (highlights != null && highlights.size() > 0) {
                    removeSocialPostHighlight(shouldUpdateHighlight);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Keeps socialPostHighlights in step with a tapped or a new post. The first call creates the
     * list holding only this highlight. Later calls deactivate every entry, then either reactivate
     * the entries whose resource-id lists equal the highlight's (existing post) or append the
     * highlight (new post). Finally the adapter gets the list and is refreshed, directly or
     * through removeSocialPostHighlight.
     */
    private void updateSocialPostHighlights(CITHighlight highlight, boolean shouldRemoveSocialPost, boolean isNewHighlight) {
        if (socialPostHighlights == null) {
            socialPostHighlights = new ArrayList<>();
            socialPostHighlights.add(highlight);
        } else {
            for (int i = 0; i < socialPostHighlights.size(); i++) {
                socialPostHighlights.get(i).setSocialActiveState(false);
                // Matching uses equal resource-id lists, so every post over exactly the same
                // elements becomes active together.
                if (!isNewHighlight && socialPostHighlights.get(i).getSelectedResourceIds() != null
                        && highlight.getSelectedResourceIds() != null
                        && socialPostHighlights.get(i).getSelectedResourceIds().equals(highlight.getSelectedResourceIds())) {
                    socialPostHighlights.get(i).setSocialActiveState(true);
                }
            }
            if (isNewHighlight) {
                socialPostHighlights.add(highlight);
            }
        }
        if (adapter != null) {
            adapter.setSocialPostHighlights(socialPostHighlights);
            if (shouldRemoveSocialPost && highlights != null && highlights.size() > 0) {
                removeSocialPostHighlight(true);
                return;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Target of the delayed post in schedulePageNumberUpdate.
     */
    private void updatePageNumbers() {
        checkVisiblePageNumbers();
    }

    /**
     * With shouldUpdateHightlight, the highlight joins highlights and takes its index from its
     * first resource id. shouldNotifyAdapter is passed on as isNewHighlight, so true also appends
     * it to socialPostHighlights. The adapter is then refreshed with highlights, which callers
     * make non-null before calling.
     */
    private void addHighlightToList(CITHighlight highlight, boolean shouldUpdateHightlight, boolean shouldNotifyAdapter) {
        if (shouldUpdateHightlight) {
            highlights.add(highlight);
            setIndexFromResource(highlight);
        }
        updateSocialPostHighlights(highlight, false, shouldNotifyAdapter);

        if (adapter != null) {
            adapter.setHighlights(highlights);
            adapter.notifyDataSetChanged();
        }
    }

    // For social post flow
    private void removeSocialPostHighlight(boolean shouldUpdateHighlight) {
        // Removes the first highlight whose type is socialpost (ignoring case) through
        // removeHighlight, which also rebinds the adapter and clears the selection position. At
        // most one is removed per call, and highlights must be non-null. When none is found, the
        // adapter is refreshed here instead.
        boolean socialPostHighlightRemoved = false;

        for (CITHighlight highlight : highlights) {
            if (!TextUtils.isEmpty(highlight.getType()) && highlight.getType().equalsIgnoreCase(CITHighlight.CITContentSelectorType.socialpost.toString())) {
                socialPostHighlightRemoved = true;
                // removeHighlight removes the entry from highlights, so the loop breaks right
                // after it and the for-each iterator never advances over the changed list.
                removeHighlight(highlight);

                // Callers pass false to remove the entry without telling socialPostHandler.
                if (socialPostHandler != null && shouldUpdateHighlight) {
                    socialPostHandler.onSocialPostHighlightDeleted();
                }
                break;
            }
        }

        if (!socialPostHighlightRemoved && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the two visibilities and forwards the theme value and the icon name to toolbarListener,
     * which must be set before dark-icon scrolling starts.
     */
    private void setLayoutVisibility(int containerVisibility, int backgroundVisibility, int themeValue,
                                     String iconTheme, boolean toolBarSelectAllValue) {
        container.setVisibility(containerVisibility);
        backgroundView.setVisibility(backgroundVisibility);
        toolbarListener.onProgressChanged(themeValue);
        toolbarListener.onTitleChanged(iconTheme);
    }

    /**
     * Routes an activity result to the embedded assessment view in the item at the intent's
     * embedded_assessment_position extra, or -1 when the extra is absent. Nothing happens if that
     * item is not bound now or has no such view.
     */
    public void onEmbeddedAssessmentResult(Intent intent) {
        if (recyclerView != null) {
            int positionToLaunchEmbeddedView = intent.getIntExtra("embedded_assessment_position", -1);
            RecyclerView.ViewHolder viewHolder =
                    recyclerView.findViewHolderForAdapterPosition(positionToLaunchEmbeddedView);
            if (viewHolder != null) {
                EmbeddedAssessmentView embeddedAssessmentView =
                        viewHolder.itemView.findViewById(R.id.citeEmbeddedAssessmentView);
                if (embeddedAssessmentView != null) {
                    handleEmbeddedIntent(embeddedAssessmentView, intent);
                }
            }
        }
    }

    /**
     * Reads the type extra and dispatches only to an EmbeddedAssessmentView; results without
     * extras are dropped.
     */
    private void handleEmbeddedIntent(View view, Intent intent) {
        if (view != null) {
            BaseBundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = bundle.getString("type");
                if (view instanceof EmbeddedAssessmentView) {
                    dispatchEmbeddedAction((EmbeddedAssessmentView) view, intent, action);
                }
            }
        }
    }

    /**
     * table results go to the data-mapper handler and sdGrapherInteraction results to the
     * user-input handler, both matched ignoring case; other types are ignored.
     */
    private void dispatchEmbeddedAction(EmbeddedAssessmentView assessmentView, Intent intent, String type) {
        if ("table".equalsIgnoreCase(type)) {
            assessmentView.onDataMapperResult(intent);
        } else if ("sdGrapherInteraction".equalsIgnoreCase(type)) {
            assessmentView.onUserInputResult(intent);
        }
    }

    /**
     * Tells whether activeHighlight overlaps a stored highlight by comparing the resource ids they
     * share. A shared id that is a middle element of either highlight always overlaps. When it is
     * an end element of both, two single-element highlights overlap if their offset ranges
     * intersect. Multi-element cases compare the active start with the other's end, the active end
     * with the other's start, or count matching last elements as overlap. An image end xpath
     * (//IMG) counts as overlap in the offset tests.
     */
    private boolean hasOverlappingHighlight() {
        if (highlights == null || highlights.isEmpty() || activeHighlight == null) {
            return false;
        }

        // activeHighlight's resource-id list must be non-null here; the other highlights' lists
        // may be null or empty and are skipped.
        int resourceCount = activeHighlight.getSelectedResourceIds().size();

        for (int i = 0; i < resourceCount; i++) {
            String resourceId = activeHighlight.getSelectedResourceIds().get(i);

            for (CITHighlight highlight : highlights) {
                if (highlight.getSelectedResourceIds() == null || highlight.getSelectedResourceIds().isEmpty())
                    continue;
                for (int j = 0; j < highlight.getSelectedResourceIds().size(); j++) {
                    String highlightResourceId = highlight.getSelectedResourceIds().get(j);

                    if (resourceId == null || highlightResourceId == null) continue;

                    if (highlight.getSelectedResourceIds().contains(resourceId) && resourceId.equals(highlightResourceId)) {
                        // An element in the middle of a highlight is covered completely, so
                        // sharing it is overlap. Example: active ids a, b, c and stored id b: for
                        // b, i=1 is neither the first nor the last index, so the method returns
                        // true.
                        if ((i != 0 && i != resourceCount - 1) || (j != 0 && j != highlight.getSelectedResourceIds().size() - 1)) {
                            return true;
                        } else {
                            boolean isImage = activeHighlight.getEndOffsetXpath() != null && activeHighlight.getEndOffsetXpath().startsWith("//IMG");

                            if (highlight.getSelectedResourceIds().size() == 1 && activeHighlight.getSelectedResourceIds().size() == 1) {
                                // Strict intersection test. Active 10..20 against stored 15..30
                                // gives 10 < 30 and 20 > 15, so they overlap. Active 10..15
                                // against stored 15..30 gives 15 > 15, which is false, so ranges
                                // that only touch do not overlap.
                                if ((activeHighlight.getStartOffsetValue() < highlight.getEndOffsetValue() && activeHighlight.getEndOffsetValue() > highlight.getStartOffsetValue()) || isImage) {
                                    return true;
                                }
                            } else {
                                // The active highlight starts in the stored highlight's last
                                // element; it overlaps if it starts before the stored end.
                                // Example: active start 5 and stored end 12 give true.
                                if (i == 0 && j == highlight.getSelectedResourceIds().size() - 1) {
                                    if (activeHighlight.getStartOffsetValue() < highlight.getEndOffsetValue() || isImage) {
                                        return true;
                                    }
                                } else if (i == resourceCount - 1 && j == 0) {
                                    // The active highlight ends in the stored highlight's first
                                    // element; it overlaps if it ends after the stored start.
                                    if (activeHighlight.getEndOffsetValue() > highlight.getStartOffsetValue() || isImage) {
                                        return true;
                                    }
                                } else if (i == resourceCount - 1 && j == highlight.getSelectedResourceIds().size() - 1) {
                                    // Both highlights end in the same element; this counts as
                                    // overlap without any offset check.
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Matches the element's own resource id ignoring case, not its tags; returns the first match
     * or null.
     */
    public Element getElementByResourceId(String resourceId) {
        if (!TextUtils.isEmpty(resourceId) && elements != null) {
            for (Element element : elements) {
                if (resourceId.equalsIgnoreCase(element.getResourceId())) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Matches the element's id ignoring case; returns the first match or null.
     */
    public Element getElementById(String id) {
        if (!TextUtils.isEmpty(id) && elements != null) {
            for (Element element : elements) {
                if (id.equalsIgnoreCase(element.getId())) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Must be set before setDarkToolbarIcons or any dark-icon scrolling, since both call this
     * listener directly.
     */
    public void setToolbarBackgroundListener(ValueListener toolBarListener) {
        toolbarListener = toolBarListener;
    }

    /**
     * Sends the same -1 and darkToolBarIcons values that onScrolled sends, so the toolbar takes
     * the dark-icon look right away.
     */
    public void setDarkToolbarIcons(boolean darkToolbarIcons) {
        this.darkToolbarIcons = darkToolbarIcons;
        toolbarListener.onProgressChanged(-1);
        toolbarListener.onTitleChanged("darkToolBarIcons");
    }

    /**
     * Whether activeHighlight already holds a content entry for resourceId; activeHighlight and
     * its contents list must be non-null.
     */
    private boolean hasContentForResource(String resourceId) {
        for (Content content : activeHighlight.getContents()) {
            if (content.getResourceId() != null && content.getResourceId().equals(resourceId))
                return true;
        }
        return false;
    }

    /**
     * Drops copy entries that share content's resource id, except media entries. It reads
     * highlight's copy list and removes from activeHighlight's; its only caller passes
     * activeHighlight, so both are the same list. The i-- keeps the index on the entry that
     * shifted into the removed slot.
     */
    private void removeCopyContentForResource(CITHighlight highlight, Content content) {
        for (int i = 0; i < highlight.getCopyContents().size(); i++) {
            if (highlight.getCopyContents().get(i).getResourceId() != null
                    && highlight.getCopyContents().get(i).getResourceId().equals(content.getResourceId())
                    && !highlight.getCopyContents().get(i).getType().equalsIgnoreCase(Content.TYPE.media.name())) {
                activeHighlight.getCopyContents().remove(i);
                i--;
            }
        }
    }

    /**
     * Resets the count and recounts from the last content entry only: one for a mathml entry, or
     * the number of mathml children for a paragraph entry. Example: a last paragraph with children
     * text, mathml, text, mathml gives 2; earlier entries are not counted.
     */
    private void updateMathmlCount(CITHighlight activeHighlight) {
        if (activeHighlight != null) {
            activeHighlight.setMathmlCount(0);
            List<Content> contents = activeHighlight.getContents();
            if (contents != null && contents.size() > 0) {
                Content content = contents.get(contents.size() - 1);
                if (Content.TYPE.mathml.name().equalsIgnoreCase(content.getType())) {
                    activeHighlight.setMathmlCount(activeHighlight.getMathmlCount() + 1);
                } else if (Content.TYPE.paragraph.name().equalsIgnoreCase(content.getType())) {
                    if (content.getContent() != null && content.getContent().getContentList() != null) {
                        activeHighlight.setMathmlCount(activeHighlight.getMathmlCount() + countMathmlContents(content.getContent().getContentList()));
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector already receives every event in dispatchTouchEvent.
        // Returning true consumes every event that reaches this view, so the gesture keeps
        // arriving after ACTION_DOWN.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event passes through the pinch detector first, if setPinchZoomListener created
        // one, and then goes to the children as usual, so pinch gestures and item touches both
        // keep working.
        PinchZoomDetector pinchZoomDetector = this.touchHandler;
        if (pinchZoomDetector != null) {
            pinchZoomDetector.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts a selection in one element. It builds a fresh activeHighlight, records the element's
     * interactive texts and adds the element's content. When isBookSelected is true it reports the
     * selection to highlightListener together with the overlap flag. selectedHighlight is set
     * whenever a listener exists, even if nothing is reported.
     */
    @Override
    public void showSelectionMenu(CITElement element, int startOffset, int endOffset, int x,
                                  int y, String elementText, boolean isBookSelected,
                                  CharSequence elementHtml) {


        if (element != null) {
            ArrayList<String> selectedResourceIds = new ArrayList<>();
            if (((Element) element).getResourceId() != null) {
                // Media-like elements are identified by their label and all others by their
                // resource id, the same rule highlightElement uses. The id list stays empty when
                // the element has no resource id.
                if (element instanceof Figure || element instanceof Video || element instanceof Flashcard
                        || element instanceof Timeline || element instanceof SurveyElement
                        || element instanceof SlideShow || element instanceof GuidedExample
                        || element instanceof UCAElement || element instanceof GraphElement
                        || element instanceof HtmlTableElement) {
                    selectedResourceIds.add(element.getLabel());
                } else {
                    selectedResourceIds.add(((Element) element).getResourceId());
                }
            }
            createHighlight(element, elementText, null, x, y, startOffset, endOffset, selectedResourceIds);
            setInteractiveTexts((Element) element);

            // Keeps the rendered Spanned text, so that display-text slices and span tags can be
            // cut from it later; the instanceof test already rules out null.
            if (elementHtml != null && elementHtml instanceof Spanned) {
                element.setPlainText(elementHtml);
            }
            // createHighlight has run before this and setInteractiveTexts, because both write into
            // the new activeHighlight.
            addElementToHighlight(element, elementText);
            if (highlightListener != null) {
                selectedHighlight = activeHighlight;
                if (isBookSelected) {
                    highlightListener.onHighlightSelected(selectedHighlight, hasOverlappingHighlight());
                }
            }
        }
    }

    /**
     * Copies labelled parts of the selection into the highlight's interactive texts, creating that
     * object on first use. A figure gives its alt text. A Text element is sorted by class name,
     * first match wins in the order numberlabel, credit, title, caption, ignoring case, so a class
     * containing both title and caption counts as title. Elements without a class name are
     * skipped, figures included.
     */
    private void setInteractiveTexts(Element element) {
        if (!(element instanceof Text) && !(element instanceof Figure)) return;
        String tagValue = element.getClassName();
        if (tagValue == null) {
            return;
        }

        CITInteractiveTexts interactiveTexts = activeHighlight.getInteractiveTexts();
        if (interactiveTexts == null) {
            interactiveTexts = new CITInteractiveTexts();
            activeHighlight.setInteractiveTexts(interactiveTexts);
        }

        if (element instanceof Figure) {
            interactiveTexts.setAltText(((Figure) element).getAltText());
            return;
        }

        String text = ((Text) element).getText();

        String lowerCaseTag = tagValue.toLowerCase(Locale.ENGLISH);
        if (lowerCaseTag.contains("numberlabel")) {
            interactiveTexts.setNoLabel(text);
        } else if (lowerCaseTag.contains("credit")) {
            interactiveTexts.setCredit(text);
        } else if (lowerCaseTag.contains("title")) {
            interactiveTexts.setTitle(text);
        } else if (lowerCaseTag.contains("caption")) {
            interactiveTexts.setCaption(text);
        }
    }

    /**
     * Turns the selected element into a Content entry and adds it to activeHighlight's contents
     * and copy contents; the element also becomes currentElement. A container element, whose
     * resource id equals its parent id, first drops earlier entries whose parent is this element.
     * A child whose parent already has an entry only gets its math recounted and is not added to
     * contents again. Each element kind gets its own content shape below.
     */
    private void addElementToHighlight(CITElement item, String text) {
        if (item != null) {
            currentElement = item;
            boolean isAdded = false;
            // A container replaces its children's earlier entries with the single entry built
            // here.
            if (((Element) item).getResourceId() != null && ((Element) item).getResourceId().equals(item.getParentResourceId())) {
                if (activeHighlight.getContents() != null) {
                    for (int i = 0; i < activeHighlight.getContents().size(); i++) {
                        if (activeHighlight.getContents().get(i).getParentResourceId() != null
                                && activeHighlight.getContents().get(i).getParentResourceId().equals(((Element) item).getResourceId())) {
                            activeHighlight.getContents().remove(i);
                            i--;
                        }
                    }
                }
            } else if (item.getParentResourceId() != null && hasContentForResource(item.getParentResourceId())) {
                isAdded = true;
                addTextContentToHighlight(item, text);
            }

            Content content = new Content();
            content.setResourceId(((Element) item).getResourceId());
            content.setParentResourceId(item.getParentResourceId());

            // Text and chapter openers become text content; the other kinds below become media or
            // table content.
            if (item instanceof Text || item instanceof ChapterOpenerElement) {

                content.setType(Content.TYPE.text.name());
                Content innerContent = new Content();
                innerContent.setText(text);
                if (item instanceof Text) {
                    // The stored start offset applies only when the selection covers one element;
                    // in a multi-element selection this element is read from offset 0.
                    int startOffset = 0;
                    if (activeHighlight.getSelectedResourceIds() != null
                            && activeHighlight.getSelectedResourceIds().size() == 1) {
                        startOffset = activeHighlight.getStartOffsetValue();

                    }

                    // One piece means plain text, and it is used as the entry directly. Several
                    // pieces mean math or inline images and are wrapped in a paragraph entry;
                    // text, mathml, text gives a paragraph with three children.
                    ArrayList<Content> contents = splitTextIntoContents((Text) item, text, startOffset, activeHighlight.getEndOffsetValue(), false);
                    if (contents.size() == 1) {
                        content = contents.get(0);
                    } else {
                        content.setType(Content.TYPE.paragraph.name());
                        innerContent = new Content();
                        innerContent.setContentList(contents);
                        content.setContent(innerContent);
                    }
                } else {
                    int startOffset = 0;
                    if (activeHighlight.getSelectedResourceIds() != null
                            && activeHighlight.getSelectedResourceIds().size() == 1) {
                        startOffset = activeHighlight.getStartOffsetValue();
                    }

                    // The display text is cut only when the range fits inside the plain text;
                    // start 4, end 10 and plain length 8 keep the previous display text.
                    if (item.getPlainText() != null
                            && startOffset < activeHighlight.getEndOffsetValue()
                            && activeHighlight.getEndOffsetValue() <= item.getPlainText().length()) {
                        item.setDisplayText(item.getPlainText().subSequence(startOffset, activeHighlight.getEndOffsetValue()));
                    }

                    if (item.getDisplayText() != null) {
                        // Span tags record the styling of the display text; formatTaggedText later
                        // turns them into HTML for copying.
                        content.setTagLists(SpanTagConverter.buildTags(item.getDisplayText(), item.getCount()));
                    }

                    // innerContent holds the selected text set above, so the entry and its inner
                    // content carry the same text.
                    content.setText(innerContent.getText());
                    content.setContent(innerContent);
                }
            } else if (item instanceof Figure) {
                content.setType(Content.TYPE.media.name());
                Figure figure = (Figure) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(figure.getImageSrc());
                innerContent.setAlt(figure.getAltText());

                // The child at index 1 is used as the title and cast to Text, so it must be a Text
                // element.
                if (figure.getChildren() != null && figure.getChildren().size() > 1) {
                    Text title = (Text) figure.getChildren().get(1);
                    if (title.getText() != null) {
                        // A title with math becomes paragraph content through
                        // buildDisplayTitleContent; a plain title is flattened from HTML to a
                        // string.
                        if (title.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(title);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(title.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                // The thumbnail repeats the figure's own image source and alt text.
                Content thumbnail = new Content();
                thumbnail.setSrc(figure.getImageSrc());
                thumbnail.setAlt(figure.getAltText());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof Video) {
                // Video entries point to the video url and use the separate thumbnail url as their
                // thumbnail.
                content.setType(Content.TYPE.media.name());
                Video video = (Video) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Video.name());
                innerContent.setSrc(video.getUrl());

                if (video.getChildren() != null && video.getChildren().size() > 1) {
                    Text title = (Text) video.getChildren().get(1);
                    if (title.getText() != null) {
                        if (title.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(title);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(title.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(video.getThumbnailUrl());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);

            } else if (item instanceof Flashcard) {
                // Flashcard, timeline, survey, slideshow, guided-example and UCA entries follow
                // the figure shape: one string field of the element serves as both src and
                // thumbnail src, and its second card or child is the title.
                content.setType(Content.TYPE.media.name());
                Flashcard flashcard = (Flashcard) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(flashcard.getBackText());

                if (flashcard.getCards() != null && flashcard.getCards().size() > 1) {
                    Text displayTitleElem = (Text) flashcard.getCards().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(flashcard.getBackText());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof Timeline) {
                content.setType(Content.TYPE.media.name());
                Timeline timeline = (Timeline) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(timeline.getDate());

                if (timeline.getChildren() != null && timeline.getChildren().size() > 1) {
                    Text displayTitleElem = (Text) timeline.getChildren().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(timeline.getDate());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof SurveyElement) {
                content.setType(Content.TYPE.media.name());
                SurveyElement survey = (SurveyElement) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(survey.getPrompt());

                if (survey.getChildren() != null && survey.getChildren().size() > 1) {
                    Text displayTitleElem = (Text) survey.getChildren().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(survey.getPrompt());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof SlideShow) {
                content.setType(Content.TYPE.media.name());
                SlideShow slideShow = (SlideShow) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(slideShow.getSubtitle3());

                if (slideShow.getChildren() != null && slideShow.getChildren().size() > 1) {
                    Text displayTitleElem = (Text) slideShow.getChildren().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(slideShow.getSubtitle3());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof GuidedExample) {
                content.setType(Content.TYPE.media.name());
                GuidedExample guidedExample = (GuidedExample) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(guidedExample.getImageSource());

                if (guidedExample.getElements() != null && guidedExample.getElements().size() > 1) {
                    Text displayTitleElem = (Text) guidedExample.getElements().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(guidedExample.getImageSource());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof UCAElement) {
                content.setType(Content.TYPE.media.name());
                UCAElement uca = (UCAElement) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(uca.getUrl());

                if (uca.getChildren() != null && uca.getChildren().size() > 1) {
                    Text displayTitleElem = (Text) uca.getChildren().get(1);
                    if (displayTitleElem.getText() != null) {
                        if (displayTitleElem.getMathParams().size() > 0) {
                            Content displayTitle = buildDisplayTitleContent(displayTitleElem);
                            innerContent.setDisplayTitle(displayTitle);
                        } else {
                            innerContent.setTitle(Html.fromHtml(displayTitleElem.getText(),
                                    Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                        }
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(uca.getUrl());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof GraphElement) {
                content.setType(Content.TYPE.media.name());
                GraphElement graphElement = (GraphElement) item;
                Content innerContent = new Content();
                innerContent.setType(Content.MEDIA_TYPE.Image.name());
                innerContent.setSrc(graphElement.getText());

                // Every second heading ("H1".."H9") is used as the title
                boolean isFirstHeadingFound = false;
                // Any two-character tag that starts with H counts as a heading; because a later
                // even-numbered heading overwrites the title, the last one wins.
                for (Element graphChildElem : graphElement.getChildren()) {
                    if (graphChildElem != null && graphChildElem.getTagName() != null
                            && graphChildElem.getTagName().startsWith("H") && graphChildElem.getTagName().length() == 2) {
                        if (isFirstHeadingFound) {
                            Text title = (Text) graphChildElem;
                            if (!TextUtils.isEmpty(title.getText())) {
                                if (title.getMathParams().size() > 0) {
                                    Content displayTitle = buildDisplayTitleContent(title);
                                    innerContent.setDisplayTitle(displayTitle);
                                } else {
                                    innerContent.setTitle(Html.fromHtml(title.getText(),
                                            Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler()).toString());
                                }
                            }
                        }
                        // The flag alternates, so headings 2, 4, 6 and so on set the title; with
                        // four headings the fourth heading's text is kept.
                        isFirstHeadingFound = !isFirstHeadingFound;
                    }
                }

                Content thumbnail = new Content();
                thumbnail.setSrc(graphElement.getText());
                innerContent.setThumbnail(thumbnail);

                content.setContent(innerContent);
            } else if (item instanceof HtmlTableElement) {
                // Tables carry only their getSummary2 text and no inner content;
                // buildCopyHighlight appends that text as is.
                HtmlTableElement tableElement = (HtmlTableElement) item;
                content.setText(tableElement.getSummary2());
                content.setType(Content.TYPE.htmltable.name());
            }

            // An element folded into its parent's entry is not added to contents, but every
            // element still gets a copy entry, which buildCopyHighlight reads.
            if (!isAdded) {
                activeHighlight.getContents().add(content);
                updateMathmlCount(activeHighlight);
            }
            activeHighlight.getCopyContents().add(content);
        }
    }

    /**
     * The listener stays registered for the life of the view and runs on every global layout.
     */
    private void registerLayoutListener() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                checkKeyboardVisibility(this));
    }

    /**
     * Treats the keyboard as shown when the part of the root view below the visible frame is more
     * than 15% of the root height. Example: root 2000 px and visible bottom 1200 give 800 > 300,
     * so shown; visible bottom 1950 gives 50, so hidden.
     */
    private void checkKeyboardVisibility(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        boolean nowVisible = keypadHeight > screenHeight * 0.15; // 15% threshold

        if (nowVisible != keyboardVisible) {
            keyboardVisible = nowVisible;

            // Only the change to hidden triggers a relayout, so the view is measured again once
            // the window grows back.
            if (!keyboardVisible) {
                // Keyboard just closed
                rootView.requestLayout();
            }
        }
    }

    /**
     * Used for a child whose text already lives in its parent's entry. The text is split only to
     * recount math, and the mathml count becomes the number of math parts in 0..end offset. Any
     * display-text and start-math-count updates made by the split still apply. Non-Text elements
     * are ignored.
     */
    private void addTextContentToHighlight(CITElement item, String text) {
        if (item instanceof Text) {
            ArrayList<Content> contents = splitTextIntoContents(
                    (Text) item, text, 0, this.activeHighlight.getEndOffsetValue(), false);

            this.activeHighlight.setMathmlCount(0);
            this.activeHighlight.setMathmlCount(this.activeHighlight.getMathmlCount() + countMathmlContents(contents));
        }
    }

    /**
     * Splits an element's selected text into pieces around embedded math and inline images, whose
     * positions are the keys of the element's sparse arrays in plain-text offsets. Runs of text
     * become text entries, math becomes a mathml entry with a fallback image, and images become
     * inLine entries; runs that are only whitespace are dropped. Example: selected text of length
     * 10 with one math key at 4 and start 0 gives text[0..4], the math entry, then text[4..].
     * Without math or images the whole text is one entry.
     */
    private ArrayList<Content> splitTextIntoContents(Text item, String text, int startOffset, int endOffset, boolean skipDisplaytext) {
        ArrayList<Content> paragraphContentList = new ArrayList<>();
        // SparseArray.clone copies the map, so the filtering below does not change the element's
        // own maps.
        SparseArray<MathParams> mathCopy = item.mathParamsMap.clone();
        SparseArray<InlineImageParams> imageCopy = item.inlineImages.clone();
        // Stores how many math parts lie before a non-zero selection start, so that math positions
        // in the highlight can be lined up with the element.
        if (startOffset > 0) {
            int count = countMathBefore(startOffset, mathCopy);
            this.activeHighlight.setStartMathMlCount(count);
        }

        // filter if highlight misses the first math part
        filterMathParams(mathCopy, startOffset, endOffset);
        filterInlineImages(imageCopy, startOffset, endOffset);
        if (mathCopy.size() > 0) {
            int lastIndex = 0;
            for (int i = 0; i < mathCopy.size(); i++) {
                int key = mathCopy.keyAt(i);
                if (startOffset != 0) {
                    // Keys are element offsets but text holds only the selected part, so they are
                    // shifted: start 30 and key 42 give index 12.
                    key = key - startOffset;
                }

                if (text.length() > 0) {
                    // The text between the previous split point and this math part.
                    String str = text.substring(lastIndex, key);
                    if (str.trim().length() > 0) {
                        // Display text becomes the plain-text span up to this key, using the
                        // unshifted element offsets, so the span tags that createTextContent
                        // builds next match this run.
                        if (item.getPlainText() != null && !skipDisplaytext && startOffset < mathCopy.keyAt(i) && mathCopy.keyAt(i) <= item.getPlainText().length()) {
                            item.setDisplayText(item.getPlainText().subSequence(startOffset, mathCopy.keyAt(i)));
                        }
                        Content content = createTextContent(item, Content.TYPE.text.name(), str);
                        paragraphContentList.add(content);
                    }
                }
                Content innerContent = new Content();
                innerContent.setResourceId(item.getResourceId());
                innerContent.setParentResourceId(item.getParentResourceId());
                innerContent.setType(Content.TYPE.mathml.name());
                MathParams val = mathCopy.valueAt(i);
                innerContent.setText(val.getContent());
                Content fallbackImage = new Content();
                fallbackImage.setResourceId(item.getResourceId());
                fallbackImage.setType(Content.TYPE.mathml.name());
                fallbackImage.setAlt(val.getAltText());
                fallbackImage.setSrc(val.getSource());
                fallbackImage.setWidth(val.getWidth());
                fallbackImage.setHeight(val.getHeight());
                innerContent.setFallbackImage(fallbackImage);
                paragraphContentList.add(innerContent);

                // Marks the highlight as containing math.
                activeHighlight.setMathmlContent(true);
                lastIndex = key;

                // After the last math part, the rest of the text becomes a final text entry whose
                // display text runs from that key to endOffset.
                if (i == mathCopy.size() - 1 && text.length() > 0) {
                    String str = text.substring(lastIndex);
                    if (str.trim().length() > 0) {
                        if (item.getPlainText() != null && !skipDisplaytext && mathCopy.keyAt(i) < endOffset && endOffset <= item.getPlainText().length()) {
                            item.setDisplayText(item.getPlainText().subSequence(mathCopy.keyAt(i), endOffset));
                        }
                        Content content = createTextContent(item, Content.TYPE.text.name(), str);
                        paragraphContentList.add(content);

                    }
                }
            }
        }

        if (imageCopy.size() > 0) {
            int lastIndex = 0;
            for (int i = 0; i < imageCopy.size(); i++) {
                int key = imageCopy.keyAt(i);
                if (startOffset != 0) {
                    key = key - startOffset;
                }
                if (text.length() > 0) {
                    // Non-breaking spaces are removed from text runs in the image pass only.
                    String str = text.substring(lastIndex, key).replace("\u00A0", "");
                    if (str.trim().length() > 0) {
                        if (item.getPlainText() != null && !skipDisplaytext && startOffset < imageCopy.keyAt(i) && imageCopy.keyAt(i) <= item.getPlainText().length()) {
                            item.setDisplayText(item.getPlainText().subSequence(startOffset, imageCopy.keyAt(i)));
                        }
                        Content content = createTextContent(item, Content.TYPE.text.name(), str);
                        paragraphContentList.add(content);
                    }
                }
                Content innerContent = new Content();
                innerContent.setResourceId(item.getResourceId());
                innerContent.setParentResourceId(item.getParentResourceId());
                innerContent.setType(Content.TYPE.inLine.name());
                InlineImageParams val = imageCopy.valueAt(i);
                innerContent.setText(val.getContent());
                Content fallbackImage = new Content();
                fallbackImage.setResourceId(item.getResourceId());
                fallbackImage.setType(Content.TYPE.inLine.name());
                fallbackImage.setAlt(val.getAltText());
                fallbackImage.setSrc(val.getUrl());
                fallbackImage.setWidth(val.getWidth());
                fallbackImage.setHeight(val.getHeight());
                innerContent.setFallbackImage(fallbackImage);
                paragraphContentList.add(innerContent);
                lastIndex = key;

                if (i == imageCopy.size() - 1 && text.length() > 0) {
                    String str = text.substring(lastIndex);
                    if (str.trim().length() > 0) {
                        if (item.getPlainText() != null && !skipDisplaytext && imageCopy.keyAt(i) < endOffset && endOffset <= item.getPlainText().length()) {
                            item.setDisplayText(item.getPlainText().subSequence(imageCopy.keyAt(i), endOffset));
                        }
                        Content content = createTextContent(item, Content.TYPE.text.name(), str);
                        paragraphContentList.add(content);
                    }
                }

            }
        }
        // Plain text: the display text is the whole selected span and a single text entry is
        // returned.
        if (mathCopy.size() == 0 && imageCopy.size() == 0) {
            if (item.getPlainText() != null && startOffset < endOffset && endOffset <= item.getPlainText().length()) {
                item.setDisplayText(item.getPlainText().subSequence(startOffset, endOffset));
            }
            Content content = createTextContent(item, Content.TYPE.text.name(), text);
            paragraphContentList.add(content);
        }

        return paragraphContentList;
    }

    /**
     * Keeps only math keys inside startOffset..endOffset, both ends included. The i-- is needed
     * because later entries shift down after a removal. Example: keys 3, 15, 40 and range 10..30
     * leave only 15.
     */
    private void filterMathParams(SparseArray<MathParams> values, int startOffset, int endOffset) {
        if (values != null && values.size() >= 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.keyAt(i) < startOffset || values.keyAt(i) > endOffset) {
                    values.remove(values.keyAt(i));
                    i--;
                }
            }
        }
    }

    /**
     * Same inclusive range filter for inline-image keys.
     */
    private void filterInlineImages(SparseArray<InlineImageParams> values, int startOffset, int endOffset) {
        if (values != null && values.size() >= 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.keyAt(i) < startOffset || values.keyAt(i) > endOffset) {
                    values.remove(values.keyAt(i));
                    i--;
                }
            }
        }
    }

    /**
     * Builds paragraph content for a title that contains math. #math markers are removed and the
     * text is split over its whole length with skipDisplaytext set, so the math and image passes
     * leave the title element's display text unchanged.
     */
    private Content buildDisplayTitleContent(Text item) {
        String customStr = item.getText().replace("#math", "");
        ArrayList<Content> contentlist = splitTextIntoContents(item, customStr, 0, customStr.length(), true);
        Content displayTitle = new Content();
        displayTitle.setType(Content.TYPE.paragraph.name());
        Content paragraphContent = new Content();
        paragraphContent.setContentList(contentlist);
        displayTitle.setContent(paragraphContent);
        return displayTitle;
    }

    /**
     * Refreshes the last selected element's content after the selection end moves. A text-like
     * last entry is rebuilt by updateContentForHighlight. For media and table entries the last
     * copy entry is rebuilt and contents keep their entry. An entry with no type falls back to
     * recounting math for the last element. Nothing happens when contents are null or empty.
     */
    private void updateLastContent(String text, int endOffset) {

        if (activeHighlight.getContents() != null
                && activeHighlight.getContents().size() > 0) {
            Content content = activeHighlight.getContents().get(activeHighlight.getContents().size() - 1);
            if (content != null && content.getType() != null) {
                boolean isMedia = false;
                if (content.getContent() != null) {
                    // The inner text is updated first, even for media; the rebuild below may
                    // replace this entry.
                    content.getContent().setText(text);
                }
                if (content.getType().equalsIgnoreCase(Content.TYPE.media.name())
                        || content.getType().equalsIgnoreCase(Content.TYPE.htmltable.name())) {
                    isMedia = true;
                    // For media and tables only the copy-list entry is rebuilt; the contents entry
                    // stays.
                    content = activeHighlight.getCopyContents().get(activeHighlight.getCopyContents().size() - 1);

                }

                updateContentForHighlight(text, content, endOffset, isMedia);
            } else {
                addTextContentToHighlight(activeHighlight.getElement().get(activeHighlight.getElement().size() - 1), text);

            }
        }
    }

    /**
     * Replaces the entries for mainContent's resource id with fresh ones for currentElement. A
     * Text element is split again with the new text and end offset; a chapter opener gets new
     * text, display text and span tags. Contents change only for non-media; copy contents always
     * change.
     */
    private void updateContentForHighlight(String displayText, Content mainContent, int endOffset, boolean isMedia) {
        int startOffset = 0;
        if (!isMedia) {
            for (int i = 0; i < activeHighlight.getContents().size(); i++) {
                if (activeHighlight.getContents().get(i).getResourceId() != null
                        && activeHighlight.getContents().get(i).getResourceId().equals(mainContent.getResourceId())) {
                    activeHighlight.getContents().remove(i);
                    i--;
                }
            }
        }
        removeCopyContentForResource(activeHighlight, mainContent);
        CITElement element = currentElement;
        if (element instanceof Text) {
            // A single-element selection starts at the stored start offset; otherwise the element
            // is read from 0.
            int textStartOffset = activeHighlight.getSelectedResourceIds() != null
                    && activeHighlight.getSelectedResourceIds().size() == 1
                    ? activeHighlight.getStartOffsetValue() : startOffset;
            ArrayList<Content> contents = splitTextIntoContents((Text) currentElement, displayText, textStartOffset, endOffset, false);
            // One piece is stored directly; several are wrapped in a paragraph entry that carries
            // the element's resource and parent ids.
            if (contents.size() == 1) {
                if (!isMedia) {
                    activeHighlight.getContents().addAll(contents);
                }
                activeHighlight.getCopyContents().addAll(contents);
            } else {
                Content paragraph = new Content();
                paragraph.setResourceId(mainContent.getResourceId());
                paragraph.setParentResourceId(mainContent.getParentResourceId());
                paragraph.setType(Content.TYPE.paragraph.name());
                Content innerContent = new Content();
                innerContent.setContentList(contents);
                paragraph.setContent(innerContent);
                if (!isMedia) {
                    activeHighlight.getContents().add(paragraph);
                }
                activeHighlight.getCopyContents().add(paragraph);
            }
        } else if (element instanceof ChapterOpenerElement && mainContent.getContent() != null) {
            mainContent.getContent().setText(displayText);
            mainContent.setText(displayText);
            if (activeHighlight.getSelectedResourceIds() != null
                    && activeHighlight.getSelectedResourceIds().size() == 1) {
                // Same single-element rule for the start of a chapter opener's display text.
                startOffset = activeHighlight.getStartOffsetValue();
            }
            if (currentElement.getPlainText() != null && startOffset < activeHighlight.getEndOffsetValue()
                    && activeHighlight.getEndOffsetValue() <= currentElement.getPlainText().length()) {
                currentElement.setDisplayText((Spanned) currentElement.getPlainText().subSequence(startOffset, activeHighlight.getEndOffsetValue()));
            }
            if (currentElement.getDisplayText() != null) {
                mainContent.setTagLists(SpanTagConverter.buildTags(currentElement.getDisplayText(), currentElement.getCount()));
            }
            if (!isMedia) {
                activeHighlight.getContents().add(mainContent);
            }
            activeHighlight.getCopyContents().add(mainContent);
        }
        // Contents changed, so the mathml count is recomputed from the new last entry.
        if (!isMedia) {
            updateMathmlCount(activeHighlight);
        }
    }

    /**
     * Keeps enabled, displayable elements in their original order and makes the result both
     * elements and filteredElements, so every position refers to the adapter's list. blockingGet
     * runs the chain on the calling thread, since fromIterable is given no scheduler.
     */
    private void filterElements(List<Element> items) {
        filteredElements = io.reactivex.Observable.fromIterable(items)
                .filter(CITElement::isEnabled)
                .filter(Element::isDisplayable)
                .toList().blockingGet();

        elements = filteredElements;
    }

    /**
     * Loads a page. It filters the items, marks items.get(0) as the first element unless it is a
     * chapter opener, configures the adapter with the filtered list, highlights and display
     * settings, and refreshes it. Highlights set earlier with setHightlightObject reach the
     * adapter here. The first call adds the scroll listener; later calls hide the header container
     * instead.
     */
    public void setElements(List<Element> items, boolean isDataOnly, boolean pagedMode,
                            String chapterTitle, String searchText, ProgramKind programKind, HighlightConfig config) {
        filterElements(items);
        this.pagedMode = pagedMode;
        if (!items.isEmpty()
                && !(items.get(0) instanceof ChapterOpenerElement)) {
            items.get(0).setFirstElement(true);
        }
        adapter.setElements(filteredElements, searchText);
        adapter.setChapterTitle(chapterTitle);
        adapter.setFontScale(fontScale);
        adapter.setDataOnly(isDataOnly);
        adapter.setPagedMode(pagedMode);
        adapter.setHighlights(highlights);
        adapter.setProgramKind(programKind);
        adapter.setHighlightConfig(config);

        adapter.notifyDataSetChanged();
        // The scroll listener is added once per view; on later loads the header container is
        // hidden instead.
        if (!listenerAttached) {
            listenerAttached = true;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Mutes the player when scrolling stops and unmutes it when a drag starts;
                    // page-number views are checked again in both cases.
                    if ((newState == RecyclerView.SCROLL_STATE_IDLE
                            || newState == RecyclerView.SCROLL_STATE_DRAGGING) && recyclerTouchListener != null) {
                        recyclerTouchListener.setMuted(newState == RecyclerView.SCROLL_STATE_IDLE);
                        checkVisiblePageNumberViews();
                    }

                    // Once the tapped item leaves the screen, the keyboard is hidden and the tap
                    // is forgotten.
                    if (scrolledHolder != null &&
                            !ViewUtils.isOnScreen(scrolledHolder.itemView)) {
                        hideKeyboard();
                        scrolledHolder = null;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Everything below runs only while the player is playing.
                    if (recyclerTouchListener != null && recyclerTouchListener.isPlaying()) {

                        // The running total is what seekTo receives; scrolls of 40 and then -15
                        // send 25.
                        scrollOffset += dy;
                        recyclerTouchListener.seekTo(scrollOffset);
                        // Walks all adapter positions, but only bound holders are asked; the first
                        // holder that reports handling the scroll ends the walk.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            ElementViewHolder viewHolder = (ElementViewHolder)
                                    recyclerView.findViewHolderForAdapterPosition(i);
                            if (viewHolder != null && viewHolder.updateOnScroll()) {
                                break;
                            }
                        }

                        container.getLocationOnScreen(rootLocation);
                        // containerY is the header container's bottom edge on screen.
                        int containerY = rootLocation[1] + container.getHeight();

                        View transparentContainer = ContentView.this.findViewById(R.id.transparent_container);
                        if (transparentContainer != null) {
                            transparentContainer.getLocationOnScreen(transparentLocation);
                            int transparentContainerY = transparentLocation[1] + transparentContainer.getHeight();

                            if (darkToolbarIcons) {
                                // The header container is hidden once the transparent container's
                                // bottom is at or above the header's top; the background strip
                                // always starts hidden here.
                                setLayoutVisibility(transparentContainerY <= rootLocation[1]
                                        ? GONE : VISIBLE, GONE, -1, "darkToolBarIcons", false);

                                // While the transparent container's bottom is above the header's
                                // bottom, the background strip fills the gap minus 5 px. Example:
                                // header bottom 300 and transparent bottom 180 give a height of
                                // 115.
                                if (transparentContainerY <= containerY) {
                                    backgroundView.getLayoutParams().height =
                                            containerY - transparentContainerY - 5;
                                    backgroundView.setVisibility(VISIBLE);
                                    return;
                                }
                                backgroundView.setVisibility(GONE);
                            }
                            // Returning here keeps the fallback below from running when a
                            // transparent container exists.
                            return;
                        }
                        // Without a transparent container in the hierarchy, dark-icon mode hides
                        // both the header and the background strip.
                        if (darkToolbarIcons) {
                            setLayoutVisibility(GONE, GONE, -1, "darkToolBarIcons", false);
                        }
                    }

                }
            });
        } else {
            container.setVisibility(GONE);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds the container.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    @Override
    public void onLabelChosen(int pos, String id) {
        // Note indicators are shown only when vertical bars are enabled and the highlight exists
        // and has a note; runOnUiThread requires the context to be an Activity.
        if (!VerticalBarDrawer.isEnabled() || id == null) return;
        CITHighlight highlight = findHighlightById(id);
        if (highlight == null || !highlight.isNoteAdded()) return;

        ((Activity) getContext()).runOnUiThread(() -> showNoteIndicatorDelayed(highlight, id, pos));

    }

    /**
     * Finds the bar tagged with the highlight id plus the element's j-th tag inside the item's
     * note indicator container, and animates it in. The item must still be bound at this point.
     */
    private void clearNoteIndicator(int pos, String id, int j) {
        if (recyclerView.findViewHolderForAdapterPosition(pos) != null) {
            View indicatorContainer =
                    recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.note_indicator_container);
            if (indicatorContainer != null) {
                // The tag is the id followed by the element tag, so id h1 and tag r5 give h1r5.
                View bar = indicatorContainer.findViewWithTag(id + elements.get(pos).getTags().get(j));
                if (bar != null) {
                    VerticalBarDrawer.animateSlideIn(bar);
                }
            }
        }
    }

    /**
     * Waits 150 ms before touching the indicators; new Handler() binds to the calling thread's
     * looper.
     */
    private void showNoteIndicatorDelayed(CITHighlight highlight, String id, int index) {
        Handler handler = new Handler();
        handler.postDelayed(() ->
                        updateNoteIndicators(highlight, id, index),
                150);
    }

    /**
     * Visits each position from the highlight's first to its last resource id. For every tag of an
     * element that belongs to the highlight it posts an animation for that bar. It then caches the
     * highlight id and index in VerticalBarDrawer and marks the highlight active. Both ids must
     * resolve to positions, since the loop indexes elements with them.
     */
    private void updateNoteIndicators(CITHighlight highlight, String highlightId, int index) {
        String selectedResourceId = highlight.getSelectedResourceIds().get(0);
        String endResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);

        int startPosition = findPositionByResourceId(selectedResourceId);
        int endPosition = findPositionByResourceId(endResourceId);

        for (int i = startPosition; i <= endPosition; i++) {
            for (int j = 0; j < elements.get(i).getTags().size(); j++) {
                if (highlight.getSelectedResourceIds().contains(elements.get(i).getTags().get(j))) {
                    int finalI = i;
                    int finalJ = j;
                    // i and j are copied into effectively final locals because the lambda can only
                    // capture such values.
                    recyclerView.post(() -> clearNoteIndicator(finalI, highlightId, finalJ));
                }
            }
        }
        VerticalBarDrawer.setCachedTag(highlightId);
        VerticalBarDrawer.setCachedId(index);
        VerticalBarDrawer.setHighlightActive(true);
    }

    /**
     * Second step of scrollToHighlightById: once the item is bound, scrolls so the line holding
     * the highlight's start sits at the list's top. Multi-element highlights start at offset 0 in
     * their first element.
     */
    private void scrollToHighlightText(int position, String resourceId, CITHighlight highlight) {
        ElementViewHolder holder = (ElementViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        // Scroll to the highlight
        View targetView = holder.findViewByResourceId
                ((ViewGroup) holder.itemView, resourceId);
        if (targetView != null) {
            int startIndex = 0;
            if (highlight.getSelectedResourceIds().size() == 1) {
                startIndex = highlight.getStartOffsetValue();
            }

            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationOnScreen(recyclerViewLocation);

            int[] targetLocation = new int[2];
            targetView.getLocationOnScreen(targetLocation);

            int scrollBy = 0;

            if (targetView instanceof SelectableTextView) {
                Layout layout = ((SelectableTextView) targetView).getLayout();
                int line = layout.getLineForOffset(startIndex);
                int lineTop = layout.getLineTop(line);

                // Adds the line's top inside the text view to the view's distance from the list's
                // top.
                scrollBy = targetLocation[1] - recyclerViewLocation[1] + lineTop;
            } else {
                scrollBy = targetLocation[1] - recyclerViewLocation[1];
            }

            recyclerView.scrollBy(0, scrollBy);
        }
    }

    /**
     * Second step of copyElement. It draws the highlight in its colour on the view for resourceId
     * and keeps it visible: tall items scroll to the highlighted line, and short items near the
     * bottom get a 150 px nudge.
     */
    private void scrollToHighlight(final int position, final CITHighlight highlight, final String resourceId) {
        ElementViewHolder holder = (ElementViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        int startIndex = 0;
        if (highlight.getSelectedResourceIds().size() == 1) {
            startIndex = highlight.getStartOffsetValue();
        }

        // drawHighlight returns the view it drew on; only a SelectableTextView leads to any
        // scrolling below.
        View targetView = holder.drawHighlight(
                resourceId, ViewUtils.getHighlightColor(highlight, appDesignType, themeMode),
                startIndex, highlight.getEndOffsetValue());
        if (targetView instanceof SelectableTextView) {
            // In a multi-element selection the start handle belongs to an earlier element, so it
            // cannot be dragged in this view.
            if (highlight.getSelectedResourceIds().size() > 1) {
                ((SelectableTextView) targetView).setStartCursorTouchable(false);
            }
            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationOnScreen(recyclerViewLocation);

            // Item is taller than the list: scroll to the highlighted line
            if (holder.itemView.getHeight() > recyclerView.getHeight()) {

                int[] targetLocation = new int[2];
                targetView.getLocationOnScreen(targetLocation);

                Layout layout = ((SelectableTextView) targetView).getLayout();
                int scrollBy;

                // Text view taller than the list: use the end offset
                if (targetView.getHeight() > recyclerView.getHeight()) {
                    int line = layout.getLineForOffset(highlight.getEndOffsetValue());
                    int lineTop = layout.getLineTop(line);

                    // Uses the line of the end offset and leaves 150 px above it. Example: view at
                    // 500, list at 100 and line top 1200 give 500 - 100 + 1200 - 150 = 1450.
                    scrollBy = targetLocation[1] - recyclerViewLocation[1] + lineTop - 150;
                } else {
                    int line = layout.getLineForOffset(startIndex);
                    int lineTop = layout.getLineTop(line);

                    scrollBy = targetLocation[1] - recyclerViewLocation[1] + lineTop;
                }

                recyclerView.scrollBy(0, scrollBy);
            } else if (recyclerView.getHeight() - holder.itemView.getBottom() < 150) {
                recyclerView.scrollBy(0, 150);
            }
        }
    }

    public void setHighlightListener(HighlightEventListener listener) {
        this.highlightListener = listener;
    }

    public void setSocialPostHandler(SocialListener socialListener) {
        this.socialPostHandler = socialListener;
    }

    public void setFlashcardHandler(HighlightListener flashcardHandler) {
        this.flashcardHandler = flashcardHandler;
    }

    /**
     * The adapter gets the same handler. The page-number checks call it directly, so it must be
     * set before pages are tracked.
     */
    public void setPageHandler(PageEventListener pageHandler) {
        this.pageHandler = pageHandler;
        adapter.setPageHandler(pageHandler);
    }

    @Override
    public void setSelectionActive(boolean b) {
        // Turning selection off with nothing selected counts as a page click; the active highlight
        // is cleared in every case, with any edit reported first.
        if (pageHandler != null && !b) {
            if (activeHighlight == null) {
                pageHandler.onPageClicked();
            }
        }
        clearActiveHighlight();
    }

    public void setStateChangeListener(ViewStateListener viewStateChangeListener) {
        adapter.setStateChangeListener(viewStateChangeListener);
    }

    @Override
    public void showDialog(ElementViewHolder viewHolder) {
        // Redraws a holder's icons. The redraws are posted, so they run on a later turn of the
        // message loop. Note icons need highlights plus both the vertical-bar and the global
        // highlight switches; flashcard and social icons only need their lists.
        if (viewHolder != null) {
            if (highlights != null) {
                if (VerticalBarDrawer.isEnabled() && GlobalState.isEnabled()) {
                    recyclerView.post(() ->
                            notifyNoteAdded(viewHolder));
                }
            }

            if (flashcardHighlights != null) {
                recyclerView.post(() -> {
                    notifyFlashcardIcon(viewHolder);
                });
            }

            if (socialPostHighlights != null) {
                recyclerView.post(() -> {
                    notifySocialIcon(viewHolder);
                });
            }
        }
    }

    /**
     * Prepares the tapped item for typing when the keyboard is not up yet. The last two items make
     * the window resize and earlier items make it pan; then, 400 ms later, the list scrolls by the
     * item's window position plus a third of its height. Only AppCompatActivity contexts are
     * handled.
     */
    @Override
    public void onItemClicked(int pos) {
        final Context context = getContext();
        if (context instanceof AppCompatActivity) {
            Activity activity = (AppCompatActivity) context;
            Window w = activity.getWindow();
            View v = w.getDecorView().getRootView();
            Rect r = new Rect();
            v.getWindowVisibleDisplayFrame(r);

            View rootView = v.getRootView();

            int screenHeight = rootView.getHeight();
            int keypadHeight = screenHeight - r.bottom;

            // Same 15% threshold as checkKeyboardVisibility, measured on the activity's decor
            // view.
            boolean nowVisible = keypadHeight > screenHeight * 0.15; // 15% threshold

            if (!nowVisible) {
                // pos + 1 >= size - 1 holds for the last two positions; with 10 elements,
                // positions 8 and 9 resize and position 7 pans.
                if (pos + 1 >= elements.size() - 1) {
                    w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                int x = 0;
                int y = 0;
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(pos);
                // Kept so the scroll listener can hide the keyboard when this item scrolls away;
                // null when the item is not bound.
                scrolledHolder = viewHolder;
                if (viewHolder != null && viewHolder.itemView != null) {
                    final int[] location = new int[2];
                    viewHolder.itemView.getLocationInWindow(location);
                    x = location[0];
                    y = location[1];

                    // Example: a measured height of 900 px adds 300 px to the delayed scroll.
                    scrollStep = scrolledHolder.itemView.getMeasuredHeight() / 3;
                }
                int finalY = y;
                int finalX = x;
                activity.runOnUiThread(() -> scrollAfterRender(pos, finalX, finalY));
            }
        }
    }

    @Override
    public void loadImage(String url, boolean isBackgroundImage) {
        // The chapter image is loaded once; later calls and invalid URLs are ignored.
        if (URLUtil.isValidUrl(url) && !urlHandled) {
            urlHandled = true;
            ViewUtils.loadImage(getContext(), url, chapterImage, -1, null, isBackgroundImage);
        }
    }

    private void notifyNoteAdded(final ElementViewHolder elementViewHolder) {
        adapter.drawNoteIcons(elementViewHolder, elementViewHolder.getAdapterPosition());
    }

    public void setNetworkCallDisabled(boolean disabled) {
        adapter.setNetworkCallDisabled(disabled);
    }

    public void setNoteIconEnabled(boolean iconsEnabled) {
        adapter.setNoteIconEnabled(iconsEnabled);
    }

    public void setFlashcardIconEnabled(boolean iconsEnabled) {
        adapter.setFlashcardIconEnabled(iconsEnabled);
    }

    public void setSocialIconEnabled(boolean iconsEnabled) {
        adapter.setSocialIconEnabled(iconsEnabled);
    }

    public void setContentClickEnabled(boolean contentClickEnabled) {
        adapter.setContentClickEnabled(contentClickEnabled);
    }

    public void setReadAloudEnabled(boolean tts) {
        adapter.setReadAloudEnabled(tts);
    }

    public void setTtsEnabled(boolean tts) {
        adapter.setTtsEnabled(tts);
    }

    public void setAiToolIconEnabled(boolean aiToolIcon) {
        adapter.setAiToolIconEnabled(aiToolIcon);
    }

    public void setGenAiEnabled(boolean gAi) {
        adapter.setGenAiEnabled(gAi);
    }

    public void setElementSelectionEnabled(boolean elementSelection) {
        adapter.setElementSelectionEnabled(elementSelection);
    }

    /**
     * Only stored here; attachAdapter hands it to the adapter, so it must be set before that call.
     */
    public void setTopMarginForFirstItem(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setAudioMode(boolean audioMode) {
        adapter.setAudioMode(audioMode);
    }

    public void setDisableNetworkCall(boolean disableNetworkCall) {
        setNetworkCallDisabled(disableNetworkCall);
    }

    public void setAiStudyToolIconResourceId(Integer aiStudyToolIconResourceId) {
        adapter.setAiStudyToolIconResourceId(aiStudyToolIconResourceId);
    }

    public void setScrollDisabled(boolean isScrollDisabled) {
        adapter.setScrollDisabled(isScrollDisabled);
    }

    public void setBottomEmptySpaceHeight(int height) {
        adapter.setBottomEmptySpaceHeight(height);
    }

    public void setCanEditBounds(boolean canEditBounds) {
        adapter.setCanEditBounds(canEditBounds);
    }

    public void setOpenVideoFullScreenListener(NVPEmbeddedView.FullScreenListener fullScreenListener) {
        adapter.setOpenVideoFullScreenListener(fullScreenListener);
    }

    // Called by CiteReaderFragment under these names: the tablet layout and the embedded video
    // flags the adapter hands to VideoViewHolder.create (embedded, transcript search, new player
    // theme, new full screen, PiP).
    public void setSpacingEnabled(boolean tabletLayout) {
        adapter.setTabletLayout(tabletLayout);
    }

    public void setDarkMode(boolean embeddedVideo) {
        adapter.setShowTitles(embeddedVideo);
    }

    public void setVideoFullscreenEnabled(boolean transcriptSearchEnabled) {
        adapter.setShowSubtitles(transcriptSearchEnabled);
    }

    public void setAnimateEnabled(boolean novyPlayerTheme) {
        adapter.setShowBadges(novyPlayerTheme);
    }

    public void setLinksEnabled(boolean newFullScreenVideo) {
        adapter.setShowNotes(newFullScreenVideo);
    }

    public void setPipEnabled(boolean pipEnabled) {
        adapter.setShowHints(pipEnabled);
    }

    public void setSelectionMode(boolean enabled, boolean keepSelection) {
        // Unless keepSelection is true, the adapter's selected position is reset to -1.
        adapter.setSelectionMode(enabled);
        if (!keepSelection) {
            resetAdapterSelection();
        }
    }

    public void refreshHighlights() {
        // Re-sends the current list, which also drops the active selection and its texts.
        resetHighlights(highlights);
    }

    public void removeHighlight(String highlightId) {
        // An unknown id does nothing.
        CITHighlight highlight = findHighlightById(highlightId);
        if (highlight != null) {
            removeHighlight(highlight);
        }
    }

    public void setFontSize(float scaleValue) {
        // Stores the scale and rebinds every item with it.
        this.fontScale = scaleValue;
        adapter.setFontScale(scaleValue);
        adapter.notifyDataSetChanged();
    }

    public void applyReadingPreferences(float scaleValue, boolean isAllCaps, int font, float lineSpacing,
                                        boolean showHighlights) {
        // Applies all five reading settings only if at least one differs from the previous call; a
        // scale of -1 keeps the current one. Font and the highlight switch go to GlobalState, not
        // to the adapter.
        if (hasPreferencesChanged(scaleValue, isAllCaps, font, lineSpacing, showHighlights)) {
            if (scaleValue != -1.0f) {
                fontScale = scaleValue;
            }
            adapter.setFontScale(fontScale);
            adapter.setAllCaps(isAllCaps);
            adapter.setLineSpacing(lineSpacing);
            GlobalState.setCount(font);
            GlobalState.setEnabled(showHighlights);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean hasPreferencesChanged(float scaleValue, boolean isAllCaps, int font, float lineSpacing,
                                          boolean showHighlights) {
        // Compares against the values from the previous call, and always stores the new ones, so a
        // second identical call returns false. allCaps is shared with setAllCaps, so a setAllCaps
        // call in between changes what counts as a change. Floats are compared exactly.
        boolean changed = scaleValue != lastFontScale || isAllCaps != allCaps || font != lastFont
                || lineSpacing != lastLineSpacing || showHighlights != lastShowHighlights;
        lastFontScale = scaleValue;
        lastFont = font;
        allCaps = isAllCaps;
        lastLineSpacing = lineSpacing;
        lastShowHighlights = showHighlights;
        return changed;
    }

    /**
     * Marks the word and sentence being read aloud in element urn. A new element clears the old
     * marks first. If the element is not among the visible holders, marking pauses, the item
     * scrolls to the top and the marks are drawn 300 ms later; otherwise they are drawn now.
     */
    public void highlightSyleVik(int wordStart, int wordEnd, String urn,
                                   int sentenceStart, int sentenceEnd) {
        if (!syleVikEnabled) {
            return;
        }

        // The clear step runs only when a previous urn is stored, it differs, and something is
        // marked.
        if (!currentResourceId.isEmpty() && !currentResourceId.equals(urn) && focusedView != null) {
            clearSyleVikHighlight();
        }

        currentResourceId = urn;
        activeHolder = findVisibleHolderByResourceId(urn);
        if (activeHolder == null) {
            // Calls made while the scroll is pending return at the top of this method until
            // highlightAfterScroll turns marking back on.
            syleVikEnabled = false;
            setCanScrollTop(true);
            scrollToResourceAndHighlight(wordStart, wordEnd, urn, sentenceStart, sentenceEnd);
        } else {
            applyHighlightToHolder(wordStart, wordEnd, urn, sentenceStart, sentenceEnd);
        }
    }

    public void setAllCaps(boolean isAllCaps) {
        this.allCaps = isAllCaps;
        adapter.setAllCaps(isAllCaps);
        adapter.notifyDataSetChanged();
    }

    public void resetAdapterSelection() {
        adapter.setSelectedPosition(-1);
    }

    public void setAppDesignType(DesignVariant designType) {
        this.appDesignType = designType;
        adapter.setAppDesignType(designType);
    }

    public void attachAdapter() {
        // Must follow setTopMarginForFirstItem. The header is shown while setElements has not yet
        // run and hidden once listenerAttached is true.
        adapter.setHeaderHidden(listenerAttached);
        adapter.setTopMargin(topMargin);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the drawn selection on each bound item that the active highlight spans. An edited
     * highlight is marked as a new annotation and sent to onHighlightUpdated, and the edit flag is
     * reset even without a listener. Afterwards activeHighlight is null, but selectedHighlight
     * keeps its value.
     */
    public void clearActiveHighlight() {
        if (activeHighlight != null) {
            for (Integer position : getHighlightPositions(activeHighlight)) {
                ElementViewHolder holder = (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.hideHighlights();
                }
            }
            if (highlightEdited) {
                if (highlightListener != null) {
                    activeHighlight.setNewAnnotation(true);
                    highlightListener.onHighlightUpdated(activeHighlight);
                }
                highlightEdited = false;
            }
            activeHighlight = null;
        }
    }

    /**
     * Reports the page number of the lowest visible element whose resource id contains a marker's
     * resource id while the marker's page index equals the pager's current item, and stops after
     * the first report. Needs pager and pageHandler to be set.
     */
    public void checkVisiblePageNumbers() {
        if (pageNumbers != null) {
            int lastVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int firstVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            if (elements != null && elements.size() >= lastVisibleIndex - 1
                    && lastVisibleIndex != -1 && firstVisibleIndex != -1) {
                boolean isFound = false;
                // Visible items are checked from the bottom up
                for (int i = lastVisibleIndex; i >= firstVisibleIndex; i--) {
                    // Positions beyond the element list are skipped.
                    if (elements.size() > i) {
                        for (CitPageNumber pageNumber : pageNumbers) {
                            Element element = elements.get(i);
                            if (element != null && element.getResourceId() != null
                                    && element.getResourceId().contains(pageNumber.getResourceId())) {
                                if (pageNumber.getPageIndex() == pager.getCurrentItem()) {
                                    pageHandler.onPageNumberViewed(pageNumber.getPageNumber());
                                    isFound = true;
                                    break;
                                }
                                if (element.getTags() != null) {
                                    for (String tag : element.getTags()) {
                                        if (tag != null && tag.contains(pageNumber.getResourceId())
                                                && pageNumber.getPageIndex() == pager.getCurrentItem()) {
                                            pageHandler.onPageNumberViewed(pageNumber.getPageNumber());
                                            isFound = true;
                                            break;
                                        }
                                    }
                                    if (isFound) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The breaks above only leave the inner loops; this return stops the scan
                    // after the first report.
                    if (isFound) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scroll-time check on bound holders. An element matches a marker by containing its resource
     * id or, failing that, by having a tag equal to it. The marker's page index must equal the
     * pager's current item and its view must be mostly visible. Called when scrolling stops or a
     * drag starts.
     */
    public void checkVisiblePageNumberViews() {
        if (pageNumbers != null) {
            int lastVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int firstVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            if (lastVisibleIndex != -1 && firstVisibleIndex != -1) {
                boolean isFound = false;
                // Visible items are checked from the bottom up
                for (int i = lastVisibleIndex; i >= firstVisibleIndex; i--) {
                    ElementViewHolder holder =
                            (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        for (CitPageNumber pageNumber : pageNumbers) {
                            Element element = holder.getElement();
                            if (element != null) {
                                if (element.getResourceId() != null
                                        && element.getResourceId().contains(pageNumber.getResourceId())) {

                                    View displayView =
                                            holder.findViewByResourceId((ViewGroup) holder.itemView,
                                                    pageNumber.getResourceId());

                                    // A marker on another pager page is ignored even if its view
                                    // is on screen.
                                    if (pageNumber.getPageIndex() == pager.getCurrentItem() &&
                                            ViewUtils.isMostlyVisible(displayView)) {
                                        isFound = true;
                                        pageHandler.onPageNumberViewed(pageNumber.getPageNumber());
                                        break;
                                    }
                                } else if (element.getTags() != null) {
                                    for (String tag : element.getTags()) {
                                        if (tag != null && tag.equals(pageNumber.getResourceId())) {
                                            View displayView =
                                                    holder.findViewByResourceId((ViewGroup) holder.itemView,
                                                            pageNumber.getResourceId());
                                            if (pageNumber.getPageIndex() == pager.getCurrentItem() &&
                                                    ViewUtils.isMostlyVisible(displayView)) {
                                                isFound = true;
                                                pageHandler.onPageNumberViewed(pageNumber.getPageNumber());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The breaks above only leave the inner loops; this one stops the scan at the
                    // lowest reported element.
                    if (isFound) {
                        break;
                    }
                }
            }
        }
    }

    public void setFont(int font) {
        // Font is stored in GlobalState; all items are rebound to pick it up.
        GlobalState.setCount(font);
        adapter.notifyDataSetChanged();
    }

    public void setLineSpacing(float lineSpacing) {
        adapter.setLineSpacing(lineSpacing);
        adapter.notifyDataSetChanged();
    }

    public void setShowHighlights(boolean isShow) {
        // The show-highlights switch is global in GlobalState; all items are rebound.
        GlobalState.setEnabled(isShow);
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolls to the first element of the highlight with this id, then posts the alignment of its
     * start line so it runs after the scrollToPosition request.
     */
    public void scrollToHighlightById(String urn) {
        CITHighlight highlight = findHighlightById(urn);
        String selectedResourceId = null;
        if (highlight != null && highlight.getSelectedResourceIds() != null
                && highlight.getSelectedResourceIds().size() > 0) {
            selectedResourceId = highlight.getSelectedResourceIds().get(0);
        }
        int position = findPositionByResourceId(selectedResourceId);
        recyclerView.scrollToPosition(position);
        String finalSelectedResourceId = selectedResourceId;
        Handler handler = new Handler();
        handler.postDelayed(() -> scrollToHighlightText(position, finalSelectedResourceId, highlight), 0);
    }

    /**
     * Exact, case-sensitive id match returning the first hit or null; removeHighlightById ignores
     * case instead.
     */
    private CITHighlight findHighlightById(String urn) {
        if (highlights != null && highlights.size() > 0) {
            for (CITHighlight highlight : highlights) {
                if (highlight.getId() != null && highlight.getId().equals(urn)) {
                    return highlight;
                }
            }
        }

        return null;
    }

    public void refreshContent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * themeMode is a colour resource id. It colours this view and the background strip, goes to
     * the adapter and the spotlight theme, and all items rebind.
     */
    public void setThemeMode(int themeMode) {
        backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), themeMode));
        setBackgroundColor(ContextCompat.getColor(getContext(), themeMode));
        this.themeMode = themeMode;
        adapter.setThemeMode(themeMode);
        SyleVikSpotlight.applyTheme(themeMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Always recolours the views, but rebinds items only when the theme differs; unlike
     * setThemeMode it leaves the spotlight theme alone.
     */
    public void setThemePostPageLoad(int themeMode) {
        backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), themeMode));
        setBackgroundColor(ContextCompat.getColor(getContext(), themeMode));
        if (this.themeMode != themeMode) {
            this.themeMode = themeMode;
            adapter.setThemeMode(themeMode);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPageNumberObject(List<CitPageNumber> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    /**
     * Stores the pager and markers, rebinds all items, then checks the visible page number after
     * scrollDelay.
     */
    public void setPageNumbers(List<CitPageNumber> pageNumbers, ViewPager2 pager) {
        this.pager = pager;
        setPageNumberObject(pageNumbers);
        adapter.setPageNumbers(pageNumbers, pager);
        adapter.notifyDataSetChanged();
        schedulePageNumberUpdate();
    }

    /**
     * new Handler() binds to the calling thread's looper, so the check runs on that thread after
     * scrollDelay.
     */
    public void schedulePageNumberUpdate() {
        Handler handler = new Handler();
        handler.postDelayed(ContentView.this::updatePageNumbers, scrollDelay);
    }

    public void setFootnoteParseListener(ElementLookup elementLookup) {
        adapter.setFootnoteParseListener(elementLookup);
    }

    /**
     * Highlights the search text in all items when it is given. Then, if a resource id and a key
     * are present, it scrolls to the matching element and posts the alignment of the target view
     * or text line.
     */
    public void showSearchResult(ContentLinkKey linkKey, SearchInfo searchInfo) {
        if (searchInfo.getSearchText() != null) {
            adapter.setSearchText(searchInfo.getSearchText());
            adapter.notifyDataSetChanged();
        }

        if (searchInfo.getResourceId() == null || linkKey == null) return;

        int position = resolvePosition(linkKey, searchInfo.getResourceId());
        recyclerView.scrollToPosition(position);
        // Posting lets the scrolled-to item bind before its views are looked up.
        recyclerView.post(() ->
                scrollToTargetView(position, linkKey, searchInfo));
    }

    /**
     * Rebinds one element; unknown ids and a missing adapter are ignored.
     */
    public void refreshElementByResourceId(String urn) {
        int position = findPositionByResourceId(urn);
        if (position > -1 && getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * Like showSearchResult without search text, but it waits scrollDelay ms before aligning, and
     * page-number keys use partial tag matching.
     */
    public void navigateToPageNumber(ContentLinkKey linkKey, SearchInfo searchInfo) {
        if (searchInfo.getResourceId() == null || linkKey == null) return;

        int position = resolvePosition(linkKey, searchInfo.getResourceId());
        recyclerView.scrollToPosition(position);
        recyclerView.postDelayed(() ->
                scrollToPageNumber(position, searchInfo), scrollDelay);
    }

    public void setPipCallback(NVPEmbeddedView.PipCallback pipCallback) {
        adapter.setPipCallback(pipCallback);
    }

    public void setPinchZoomListener(PinchZoomDetector.PinchZoomListener pinchZoomListener) {
        // Each call creates a new detector for the list; dispatchTouchEvent passes it every event.
        this.touchHandler = new PinchZoomDetector(getContext(), recyclerView, pinchZoomListener);
    }

    public void setVideoStat(VideoStat videoStat) {
        adapter.setVideoStat(videoStat);
    }

    public void setVideoStatListener(VideoStatListener videoStatListener) {
        adapter.setVideoStatListener(videoStatListener);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<Element> getFilteredElements() {
        return filteredElements;
    }

    /**
     * A null or empty map leaves the adapter's stored states unchanged.
     */
    public void setViewStates(HashMap<String, ViewState> viewStates) {
        if (viewStates != null && viewStates.size() > 0) {
            adapter.setViewStates(viewStates);
        }
    }

    /**
     * Returns the size and screen position of the first social-post icon among visible items whose
     * post row is partly visible at y, with y shifted up by offsetY; null when none. Only items
     * showing the social container are checked. Example: icon at screen y 900 and offsetY 100 give
     * 800.
     */
    public SocialPostLocationData getSocialPostLocation(int y, int offsetY) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            ElementViewHolder holder = (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.isSocialContainerShown()) {
                ArrayList<View> socialPostViews = getSocialPostViews((ViewGroup) holder.itemView);
                if (socialPostViews != null) {
                    for (View socialPostView : socialPostViews) {
                        if (ViewUtils.isViewPartlyVisible(socialPostView, recyclerView, y)) {
                            int[] location = new int[2];
                            View icon = socialPostView.findViewWithTag(R.string.tag_socialPostIcon);
                            icon.getLocationOnScreen(location);
                            return new SocialPostLocationData(icon.getWidth(), icon.getHeight(), location[0],
                                    location[1] - offsetY);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Direct children of the item's social-post container in order, or null when the item has
     * none.
     */
    private ArrayList<View> getSocialPostViews(ViewGroup itemView) {
        ViewGroup socialPostContainer = (ViewGroup) itemView.findViewWithTag(R.string.tag_socialPostContainer);
        if (socialPostContainer != null) {
            ArrayList<View> socialPostViews = new ArrayList<>();
            for (int i = 0; i < socialPostContainer.getChildCount(); i++) {
                socialPostViews.add(socialPostContainer.getChildAt(i));
            }
            return socialPostViews;
        }
        return null;
    }

    /** The text selected now (set as a selection is made), or null. */
    public CITHighlight getSelectedHighlight() {
        return selectedHighlight;
    }

    /**
     * Turns selectedHighlight's copy contents into HTML for copying and stops near
     * copyCharacterLimit. Media, math and inline images count as one unit each (two inside a
     * paragraph), and text counts its length plus one per entry. Entries are separated by two br
     * tags. The HTML and its plain-text form are stored on selectedHighlight, which must be
     * non-null and is returned.
     */
    public CITHighlight buildCopyHighlight(int copyCharacterLimit) {
        // Ends any active selection first, sending a pending edit to the listener;
        // selectedHighlight is not affected.
        clearActiveHighlight();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        int actualLength = 0;
        Content content;

        for (Iterator<Content> it = selectedHighlight.getCopyContents().iterator(); it.hasNext(); ) {
            content = it.next();
            // Checked before each entry, so the last entry taken can carry the count past the
            // limit.
            if (actualLength > copyCharacterLimit) {
                break;
            } else if (content.getType().equals(Content.TYPE.media.name())) {
                String media;
                // Videos export their thumbnail image; other media export their own src and alt.
                if (content.getContent() != null && content.getContent().getType().equals(Content.MEDIA_TYPE.Video.name())) {
                    media = " <img src=\"" + content.getContent().getThumbnail().getSrc() + "\" alt=" + "\"" + content.getContent().getThumbnail().getAlt() + "\"" + "img>";
                } else {
                    media = " <img src=\"" + content.getContent().getSrc() + "\" alt=" + "\"" + content.getContent().getAlt() + "\"" + "img>";
                }
                stringBuilder.append(media);
                stringBuilder.append("<br><br>");
                actualLength = actualLength + 1;
            } else if (content.getType().equals(Content.TYPE.mathml.name())) {
                String math = " <img src=\"" + content.getFallbackImage().getSrc() + "\" alt=" + "\"" + content.getFallbackImage().getAlt() + "\"" + "img>";
                stringBuilder.append(math);
                stringBuilder.append("<br><br>");
                actualLength = actualLength + 1;
            } else if (content.getType().equals(Content.TYPE.inLine.name())) {
                String inline = " <img src=\"" + content.getFallbackImage().getSrc() + "\" alt=" + "\"" + content.getFallbackImage().getAlt() + "\"" + "img>";
                stringBuilder.append(inline);
                stringBuilder.append("<br><br>");
                actualLength = actualLength + 1;
            } else if (content.getType().equals(Content.TYPE.paragraph.name())) {
                if (content.getContent() != null && content.getContent().getContentList() != null && content.getContent().getContentList().size() > 0) {
                    StringBuilder paragraphStringBuilder = new StringBuilder();
                    for (Content contentList : content.getContent().getContentList()) {
                        if (actualLength > copyCharacterLimit) {
                            break;
                        } else if (contentList.getType().equals(Content.TYPE.text.name())) {
                            // Text is counted before the check. Example: limit 100, 90 already
                            // used and a run of 30 give 120; 120 - 100 = 20, so 30 - 20 = 10
                            // characters are kept and the paragraph loop ends.
                            actualLength = actualLength + contentList.getText().length();
                            if (actualLength < copyCharacterLimit) {
                                String replacedText = formatTaggedText(contentList, contentList.getText());
                                paragraphStringBuilder.append(" ");
                                paragraphStringBuilder.append(replacedText);
                            } else {
                                if (actualLength - copyCharacterLimit <= contentList.getText().length()) {
                                    // Keeps exactly the characters that still fit under the limit.
                                    int stringEndAt = contentList.getText().length() - (actualLength - copyCharacterLimit);
                                    String subString = contentList.getText().substring(0, stringEndAt);
                                    subString = formatTaggedText(contentList, subString);
                                    paragraphStringBuilder.append(" ");
                                    paragraphStringBuilder.append(subString);
                                    actualLength = actualLength + 1;
                                    break;
                                } else {
                                    String replacedText = formatTaggedText(contentList, contentList.getText());
                                    paragraphStringBuilder.append(" ");
                                    paragraphStringBuilder.append(replacedText);
                                }
                            }
                            actualLength = actualLength + 1;
                        } else if (contentList.getType().equals(Content.TYPE.mathml.name())) {
                            paragraphStringBuilder.append(" <img src=\"");
                            paragraphStringBuilder.append(contentList.getFallbackImage().getSrc());
                            paragraphStringBuilder.append("\" alt=");
                            paragraphStringBuilder.append("\"" + contentList.getFallbackImage().getAlt() + "\"" + "img>");
                            // Math inside a paragraph counts as two units.
                            actualLength = actualLength + 2;
                        } else if (contentList.getType().equals(Content.TYPE.inLine.name())) {
                            paragraphStringBuilder.append(" <img src=\"");
                            paragraphStringBuilder.append(contentList.getFallbackImage().getSrc());
                            paragraphStringBuilder.append("\" alt=");
                            paragraphStringBuilder.append("\"" + contentList.getFallbackImage().getAlt() + "\"" + "img>");
                            // Inline images inside a paragraph also count as two units.
                            actualLength = actualLength + 2;
                        }
                    }
                    stringBuilder.append(paragraphStringBuilder.toString());
                    stringBuilder.append("<br><br>");
                }
            } else if (content.getType().equals(Content.TYPE.htmltable.name())) {
                // Tables append their summary text unchanged.
                stringBuilder.append(content.getText());
                stringBuilder.append("<br><br>");
                actualLength = actualLength + 1;
            } else if (content.getText() != null) {
                // Top-level text is cut the same way. Example: limit 50, 45 used and a text of 20
                // give 65; 65 - 50 = 15, so 5 characters are kept and the loop ends without a
                // trailing break.
                actualLength = actualLength + content.getText().length();
                if (actualLength < copyCharacterLimit) {
                    stringBuilder.append(formatTaggedText(content, content.getText()));
                } else {
                    if (actualLength - copyCharacterLimit <= content.getText().length()) {
                        int stringEndAt = content.getText().length() - (actualLength - copyCharacterLimit);
                        String subString = content.getText().substring(0, stringEndAt);
                        subString = formatTaggedText(content, subString);
                        stringBuilder.append(subString);
                        break;
                    } else {
                        stringBuilder.append(formatTaggedText(content, content.getText()));
                    }
                }
                actualLength = actualLength + 1;
                stringBuilder.append("<br><br>");
            }
        }
        // Newlines become br tags so the HTML keeps line breaks; the HTML is then parsed back into
        // the plain-text version.
        selectedHighlight.setCopyHightlightHtmlText(stringBuilder.toString().replaceAll("\n", "<br>"));
        CharSequence nonHightContent = Html.fromHtml(selectedHighlight.getCopyHightlightHtmlText(), Html.FROM_HTML_MODE_LEGACY, null, new SpanTagHandler());
        selectedHighlight.setCopyNonHightlightHtmlText(nonHightContent.toString());
        selectedHighlight.setCopyCharacterLimit(copyCharacterLimit);
        return selectedHighlight;
    }

    /**
     * With span tags present, it inserts them into the text, escapes the HTML, then turns the tags
     * into HTML markup. Text without tags is returned unchanged and unescaped.
     */
    private String formatTaggedText(Content innerContent, String entryString) {
        String finalString = entryString;
        if (innerContent.getTagLists() != null && innerContent.getTagLists().size() > 0) {
            finalString = SpanTagConverter.escapeHtml(SpanTagConverter.insertTags(innerContent.getTagLists(), finalString));
            finalString = SpanTagConverter.tagsToHtml(finalString);
        }
        return finalString;
    }

    /**
     * Builds a text entry whose inner content repeats the text, with span tags taken from the
     * element's current display text, which splitTextIntoContents sets just before it calls this.
     */
    private Content createTextContent(Text item, String type, String str) {
        Content innerContent;
        Content content = new Content();
        content.setResourceId(item.getResourceId());
        content.setText(str);
        if (item.getDisplayText() != null) {
            content.setTagLists(SpanTagConverter.buildTags(item.getDisplayText(),
                    item.getCount()));
        }
        content.setParentResourceId(item.getParentResourceId());
        content.setType(type);
        innerContent = new Content();
        innerContent.setText(str);
        content.setContent(innerContent);
        return content;
    }

    /**
     * Erases the highlight's drawing from the item at index if it is bound, and returns that
     * item's resource id. Returns null when the item is unbound or has no element, which ends the
     * walk in removeHighlight.
     */
    private String bindHighlightToPosition(int index, CITHighlight highlight) {
        ElementViewHolder viewHolder = (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
        if (viewHolder != null) {
            viewHolder.removeHighlight(highlight);
            CITElement element = viewHolder.getElement();
            if (element != null) {
                return ((Element) element).getResourceId();
            }
        }

        return null;
    }

    /**
     * Deletes a highlight. It clears the active selection, removes the entry from highlights by
     * id, and erases the drawing from each bound item starting at the highlight's index and moving
     * forward to the item whose resource id equals its last resource id. Then all items rebind and
     * the selected position resets. The selected id list must be non-null and non-empty.
     */
    public void removeHighlight(CITHighlight highlight) {
        activeHighlight = null;
        highlightEdited = false;

        removeHighlightById(highlight);

        String selectedResourceId = highlight.getSelectedResourceIds().get(0);
        String endResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);
        // A single-element highlight only clears the item at its index.
        if (selectedResourceId.equalsIgnoreCase(endResourceId)) {
            bindHighlightToPosition(highlight.getIndex(), highlight);
        } else {
            String currentResourceId = bindHighlightToPosition(highlight.getIndex(), highlight);
            int currentPosition = highlight.getIndex();
            // The walk stops at the first unbound item; the full rebind below redraws the rest
            // without the highlight.
            while (currentResourceId != null && !currentResourceId.equalsIgnoreCase(endResourceId)) {
                currentPosition = currentPosition + 1;
                currentResourceId = bindHighlightToPosition(currentPosition, highlight);
            }
        }

        adapter.setHighlights(highlights);
        adapter.notifyDataSetChanged();

        resetAdapterSelection();
    }

    public void setBookPage(CITBookPage bookPage) {
        this.bookPage = bookPage;
    }

    /**
     * Caches the folder part of the page path on first success. Example: path a/b/page.html gives
     * a/b; a path without a slash returns null and caches nothing.
     */
    @Override
    public String getBookPath() {
        if (bookPath != null && !bookPath.isEmpty()) return bookPath;
        if (bookPage != null && !TextUtils.isEmpty(bookPage.getPath())) {
            int idx = bookPage.getPath().lastIndexOf('/');
            if (idx == -1) return null;
            else bookPath = bookPage.getPath().substring(0, idx);
        } else {
            return null;
        }
        return bookPath;
    }

    /**
     * Removes the first entry whose id equals the highlight's, ignoring case; returning at once
     * keeps the for-each from continuing over the changed list.
     */
    private void removeHighlightById(CITHighlight highlight) {
        for (CITHighlight aHighlight : highlights) {
            if (highlight.getId() != null && highlight.getId().equalsIgnoreCase(aHighlight.getId())) {
                highlights.remove(aHighlight);
                return;
            }
        }
    }

    /**
     * Reports the current selection, which may be null, with its overlap flag.
     */
    @Override
    public void dismissSelection() {
        if (highlightListener != null) {
            highlightListener.onHighlightSelected(activeHighlight, hasOverlappingHighlight());
        }
    }

    /**
     * Stores the scale without telling the adapter; the next setElements or changed
     * applyReadingPreferences passes it on.
     */
    public void setScaleValue(float scaleValue){fontScale = scaleValue;};

    /**
     * Dispatches on the holder type to get the view for urn and passes it, with the word and
     * sentence offsets, to applyHighlightToView. A holder type not listed here draws nothing.
     */
    private void applyHighlightToHolder(int wordStart, int wordEnd, String
            urn, int sentenceStart, int sentenceEnd) {
        // Finds the view for urn in the active holder and marks it. Each holder type exposes its
        // own draw-view map, and a null map means nothing is drawn. (Box/Callout/Feature/Footnote asides are
        // AsideViewHolder rows here, images FigureViewHolder, tables HtmlTableViewHolder, math TextRowViewHolder.)
        if (activeHolder instanceof ListViewHolder) {
            Map<String, View> drawViews = ((ListViewHolder)
                    activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            boolean isChild = false;
            if (view == null) {
                isChild = true;
                // A urn missing from the map may belong to a child text view whose parent id is
                // that urn.
                view = findViewByParentId(drawViews, urn);
            }
            if (!isChild) {
                // Every value in a list holder's map is treated as a SelectableTextView.
                SelectableTextView textView = (SelectableTextView) view;
                // A directly mapped view with a parent id shifts all offsets by its decoration
                // value; word 5..9 with decoration 3 becomes 8..12.
                if (textView.getParentId() != null) {
                    applyHighlightToView(urn, wordStart + textView.getDecorationValue(),
                            wordEnd + textView.getDecorationValue(), view,
                            sentenceStart + textView.getDecorationValue(),
                            sentenceEnd + textView.getDecorationValue());
                    return;
                }
            }
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof FigureViewHolder) {
            Map<String, View> drawViews =
                    ((FigureViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof AsideViewHolder) {
            Map<String, View> drawViews =
                    ((AsideViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof AsideViewHolder) {
            Map<String, View> drawViews = ((AsideViewHolder)
                    activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof AsideViewHolder) {
            Map<String, View> drawViews = ((AsideViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof FigureViewHolder) {
            applyHighlightToView(urn, wordStart, wordEnd, ((FigureViewHolder) activeHolder).getViewMap().get(urn), sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof HtmlTableViewHolder) {
            Map<String, View> drawViews =
                    ((HtmlTableViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof VideoViewHolder) {
            Map<String, View> drawViews = ((VideoViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof TimelineViewHolder) {
            Map<String, View> drawViews = ((TimelineViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof FlashcardViewHolder) {
            Map<String, View> drawViews = ((FlashcardViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);

        } else if (activeHolder instanceof SlideShowViewHolder) {
            Map<String, View> drawViews = ((SlideShowViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);

        } else if (activeHolder instanceof TextRowViewHolder) {
            // A text row draws on its single text view; applyHighlightToView still checks that
            // view's id against urn.
            selectedTextView = ((TextRowViewHolder) activeHolder).getTextView();
            applyHighlightToView(urn, wordStart, wordEnd, selectedTextView, sentenceStart, sentenceEnd);

        } else if (activeHolder instanceof GuidedExampleViewHolder) {
            Map<String, View> drawViews = ((GuidedExampleViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof GraphViewHolder) {
            Map<String, View> drawViews = ((GraphViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof AsideViewHolder) {
            Map<String, View> drawViews = ((AsideViewHolder)
                    activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof AsideViewHolder) {
            Map<String, View> drawViews = ((AsideViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof SurveyViewHolder) {
            Map<String, View> drawViews = ((SurveyViewHolder) activeHolder).getViewMap();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);

        } else if (activeHolder instanceof BlockQuoteViewHolder) {
            Map<String, View> drawViews = ((BlockQuoteViewHolder) activeHolder).getResourceViews();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof WorkedExampleViewHolder) {
            Map<String, View> drawViews = ((WorkedExampleViewHolder) activeHolder).getViewsById();
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);
        } else if (activeHolder instanceof ChapterOpenerViewHolder) {
            // A chapter opener's view map is collected on demand from the item's view tree.
            Map<String, View> drawViews = activeHolder.collectElementViews((ViewGroup) activeHolder.itemView, new HashMap<>());
            if (drawViews == null) {
                return;
            }
            View view = drawViews.get(urn);
            applyHighlightToView(urn, wordStart, wordEnd, view, sentenceStart, sentenceEnd);

        }
    }

    /**
     * Puts the element's item at the very top of the list and draws the marks 300 ms later, once
     * the item can be bound.
     */
    private void scrollToResourceAndHighlight(int wordStart, int wordEnd, String
            urn, int sentenceStart, int sentenceEnd) {
        // Find the item position first
        int itemPosition = findPositionByResourceId(urn);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);

        // Delay to ensure the view is ready after scroll
        recyclerView.postDelayed(() -> {
            highlightAfterScroll(itemPosition, wordStart, wordEnd, urn, sentenceStart, sentenceEnd);
        }, 300);
    }

    private void highlightAfterScroll(int itemPosition, int wordStart, int wordEnd, String urn, int
            sentenceStart, int sentenceEnd) {
        // Draws only if the item is bound by then; read-aloud marking is turned back on in either
        // case.
        ElementViewHolder holder = (ElementViewHolder) recyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (holder != null) {
            activeHolder = holder;
            applyHighlightToHolder(wordStart, wordEnd, urn, sentenceStart, sentenceEnd);
        }
        syleVikEnabled = true;
    }

    /**
     * Scrolling to the marked text is left to SyleVikSpotlight; canScrollTop is passed on.
     */
    private void applyTextHighlight(RecyclerView recyclerView, SelectableTextView view, int end) {
        SyleVikSpotlight.scrollToHighlight(recyclerView, view, end, canScrollTop);
    }

    /**
     * Scrolling to a marked container is left to SyleVikSpotlight as well.
     */
    private void applyFocusHighlight(RecyclerView recyclerView, View view) {
        SyleVikSpotlight.scrollToView(recyclerView, view, canScrollTop);
    }

    /**
     * Undoes the marks on focusedView. For text views it picks the clear calls that match the
     * theme's highlight type; frames and linear layouts lose their border background. Without
     * theme colours, only a math text view is cleared. focusedView itself is kept.
     */
    public void clearSyleVikHighlight() {
        if (focusedView != null) {
            if (focusedView instanceof SelectableTextView) {
                // The math text view is cleared of its cursor highlight whatever the current mode,
                // matching how applySyleVikHighlight fills it.
                if (focusedView.getId() == R.id.txtMathml) {
                    ((SelectableTextView) focusedView).clearCursorHighlight();
                } else if (SyleVikSpotlight.getThemeColors() != null) {
                    if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.WORD_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearWordHighlight();
                    } else if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.LINE_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearHighlights();
                    } else if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.WORD_LINE_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearWordHighlight();
                        ((SelectableTextView) focusedView).clearHighlights();
                    } else if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.ELEMENT_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearCursorHighlight();
                    } else if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.WORD_ELEMENT_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearCursorHighlight();
                        ((SelectableTextView) focusedView).clearWordHighlight();
                    } else if (SyleVikSpotlight.getThemeColors().getSyleVikTypes() == HighlightType.LINE_ELEMENT_HIGHLIGHT) {
                        ((SelectableTextView) focusedView).clearCursorHighlight();
                        ((SelectableTextView) focusedView).clearHighlights();
                    }
                }
            } else if (focusedView instanceof FrameLayout) {
                SyleVikSpotlight.clearBackground((FrameLayout) focusedView);
            } else if (focusedView instanceof LinearLayout) {
                SyleVikSpotlight.clearBackground((LinearLayout) focusedView);
            }

        }
    }

    private void applyHighlightToView(String urn, int start, int end, View view, int
            startOffset, int
                                              endOffset) {
        if (view instanceof SelectableTextView) {
            if (selectedTextView != view) {
                selectedTextView = (SelectableTextView) view;
            }
            if (selectedTextView != null) {
                String tag = selectedTextView.getResourceId();
                String parentId = selectedTextView.getParentId();
                if (tag == null) {
                    tag = (String) selectedTextView.getTag();
                }
                if (tag != null && (tag.equals(urn) || (parentId != null && parentId.equals(urn)))) {
                    if (selectedTextView.hasMathMl() || selectedTextView.hasInlineImage()
                            || selectedTextView.getText().toString().contains("\u25f3")) {
                        RangeMap tempWord = selectedTextView.getOffset();
                        RangeMap sentence = selectedTextView.getSentenceMathmlOffset();

                        // Offsets are remapped for text containing math or inline images
                        if (tempWord != null && tempWord.getValueFor(start) != null && sentence != null && sentence.getValueFor(start) != null) {
                            WordMathml tempWordMathml = (WordMathml) tempWord.getValueFor(start);
                            SentenceMathml tempSentenceMathml = (SentenceMathml) sentence.getValueFor(start);

                            if (tempWordMathml != null && tempSentenceMathml != null) {
                                int modifyWordStart = tempWordMathml.getWordStartOffset();
                                // The end offset is replaced by the mapped word end, which
                                // applyTextHighlight then uses to scroll.
                                end = tempWordMathml.getWordEndOffset();
                                applySyleVikHighlight(modifyWordStart, end, tempSentenceMathml.getSentenceStartOffset(),
                                        tempSentenceMathml.getSentenceEndOffset(), tempSentenceMathml, tempWordMathml);
                            }
                        }

                    } else {
                        applySyleVikHighlight(start, end, startOffset, endOffset, null, null);
                    }

                    // The scroll and the focusedView update happen even when the range maps gave
                    // no entry.
                    applyTextHighlight(recyclerView, selectedTextView, end);
                    focusedView = selectedTextView;
                }
            }
        } else if (view instanceof FrameLayout) {
            // Marking the same container again is skipped, so the border is not reapplied for
            // every word.
            if (focusedView != view) {
                FrameLayout frameLayout = (FrameLayout) view;
                SyleVikSpotlight.applyFrameBorder(frameLayout, getResources());
                applyFocusHighlight(recyclerView, view);
                focusedView = view;
            }
        } else if (view instanceof LinearLayout) {
            if (focusedView != view) {
                LinearLayout linearLayout = (LinearLayout) view;
                SyleVikSpotlight.applyFrameBorder(linearLayout, getResources());
                applyFocusHighlight(recyclerView, view);
                focusedView = view;
            }
        }
    }

    public void setCanScrollTop(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
    }

    public void setEnableSyleVik(boolean enable) {
        this.syleVikEnabled = enable;
    }
    /**
     * Casts every map value to SelectableTextView and returns the first one whose parent id equals
     * urn, or null.
     */
    private View findViewByParentId(Map<String, View> drawViews, String urn) {
        for (Map.Entry<String, View> entry : drawViews.entrySet()) {
            SelectableTextView textView = (SelectableTextView) entry.getValue();
            String parentId = textView.getParentId();
            if (urn.equals(parentId)) {
                return textView;
            }
        }
        return null;
    }

    /**
     * Draws on selectedTextView according to highlightMode: word, sentence, whole element, or one
     * of the pairs. Without theme params white is used and the previous mode stays in effect. The
     * math text view is always filled with the element colour first, whatever the mode.
     */
    private void applySyleVikHighlight(int markStart, int markEnd, int startOffset, int endOffset, SentenceMathml sentenceMathml, WordMathml tempWordMathml) {
        SyleVikParams params = SyleVikSpotlight.getThemeColors();

        if (params != null) {
            // The mode from the theme is kept for later calls that have no params.
            highlightMode = params.getSyleVikTypes();
        }

        if (selectedTextView.getId() == R.id.txtMathml) {
            if (params == null) {
                selectedTextView.highlightAllText(Color.WHITE);
            } else {
                selectedTextView.highlightAllText(params.getElementColor());
            }
        }
        switch (highlightMode) {
            case WORD_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightWord(markStart, markEnd, Color.WHITE, tempWordMathml);
                } else {
                    selectedTextView.highlightWord(markStart, markEnd, params.getWordColor(), tempWordMathml);
                }
                break;
            case LINE_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightSentence(startOffset, endOffset, Color.WHITE, sentenceMathml);
                } else {
                    selectedTextView.highlightSentence(startOffset, endOffset, params.getSentenceColor(), sentenceMathml);
                }
                break;
            case ELEMENT_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightAllText(Color.WHITE);
                } else {
                    selectedTextView.highlightAllText(params.getElementColor());
                }
                break;
            case WORD_ELEMENT_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightAllText(Color.WHITE);
                    selectedTextView.highlightWord(markStart, markEnd, Color.WHITE, tempWordMathml);
                } else {
                    selectedTextView.highlightAllText(params.getElementColor());
                    selectedTextView.highlightWord(markStart, markEnd, params.getWordColor(), tempWordMathml);
                }

                break;
            case LINE_ELEMENT_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightAllText(Color.WHITE);
                    selectedTextView.highlightSentence(startOffset, endOffset, Color.WHITE, sentenceMathml);
                } else {
                    selectedTextView.highlightAllText(params.getElementColor());
                    selectedTextView.highlightSentence(startOffset, endOffset, params.getSentenceColor(), sentenceMathml);
                }
                break;
            case WORD_LINE_HIGHLIGHT:
                if (params == null) {
                    selectedTextView.highlightSentence(startOffset, endOffset, Color.WHITE, sentenceMathml);
                    selectedTextView.highlightWord(markStart, markEnd, Color.WHITE, tempWordMathml);
                } else {
                    selectedTextView.highlightSentence(startOffset, endOffset, params.getSentenceColor(), sentenceMathml);
                    selectedTextView.highlightWord(markStart, markEnd, params.getWordColor(), tempWordMathml);
                }
                break;
        }
    }

    /**
     * Called as a selection handle moves. It updates the popup position, the end offset (and the
     * start on a long press within one element), the last element's text and content, and the
     * joined text. The listener hears of the tap only while no edit is in progress. highlightTexts
     * must be set, which createHighlight does.
     */
    @Override
    public void onTextSelected(final String resourceId, int startOffset, int endOffset, int popupX,
                             final int popupY, final boolean isCursor, String text, boolean isLongPress) {
        if (activeHighlight != null) {
            activeHighlight.setPositionX(popupX);
            // The popup y is lifted by the popup_position dimension, so the popup sits above the
            // touch point.
            activeHighlight.setPositionY(popupY - (getResources().
                    getDimensionPixelSize(R.dimen.popup_position)));
            // The start can move only when one element is selected; in a multi-element selection
            // the start stays in the first element.
            if (isLongPress && activeHighlight.getElement().size() == 1) {
                activeHighlight.setStartOffsetValue(startOffset);
            }
            activeHighlight.setEndOffsetValue(endOffset);
            this.activeHighlight.getElement().get(this.activeHighlight.getElement().size() - 1).setText(text);
            updateLastContent(text, this.activeHighlight.getEndOffsetValue());
            if (this.highlightTexts.size() > 0) {
                this.highlightTexts.set(this.highlightTexts.size() - 1, text);
            }
            this.activeHighlight.setHighlightText(joinHighlightTexts());
            if (!highlightEdited) {
                if (highlightListener != null) {
                    selectedHighlight = activeHighlight;
                    highlightListener.onHighlightTapped(selectedHighlight, isCursor, hasOverlappingHighlight());
                }
            }
        }
    }

    /**
     * Reopens a stored highlight for editing. It builds a new activeHighlight with the stored id,
     * colour, offsets and resource ids, copies the stored contents into both content lists,
     * scrolls to the last element and posts the drawing there. The stored id list object itself is
     * reused, and the cast requires it to be an ArrayList.
     */
    @Override
    public void copyElement(CITElement element, String id) {
        if (highlights != null && !highlights.isEmpty()) {
            // Set first, so the selection callbacks that follow treat this as an edit.
            highlightEdited = true;
            final CITHighlight highlight = findHighlightById(id);

            if (highlight != null) {
                String currentResourceId;
                ArrayList<String> selectedResourceIds = new ArrayList<>();

                if (highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size() > 0) {
                    selectedResourceIds = (ArrayList<String>) highlight.getSelectedResourceIds();
                    currentResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);
                } else {
                    currentResourceId = null;
                }

                createHighlight(element, element.getText(), highlight.getColor(),
                        0, 0, highlight.getStartOffsetValue(), highlight.getEndOffsetValue(), selectedResourceIds);
                activeHighlight.setId(id);
                // Contents and copy contents become two separate copies of the stored contents
                // list.
                activeHighlight.setContents(highlight.getContents() != null
                        ? new ArrayList<>(highlight.getContents()) : null);
                activeHighlight.setCopyContents(highlight.getContents() != null
                        ? new ArrayList<>(highlight.getContents()) : null);

                final String resourceId = currentResourceId;
                final int position = findPositionByResourceId(currentResourceId);
                recyclerView.scrollToPosition(position);

                Handler handler = new Handler();
                handler.postDelayed(() -> scrollToHighlight(position, highlight, resourceId), 0);
            }
        }
    }

    /**
     * Sets the index to the position of the first resource id; -1 when that id is not on this
     * page.
     */
    public void setIndexFromResource(CITHighlight highlight) {
        if (highlight != null) {
            if (highlight.getSelectedResourceIds() != null && highlight.getSelectedResourceIds().size() > 0) {
                String firstResourceId = highlight.getSelectedResourceIds().get(0);
                if (!TextUtils.isEmpty(firstResourceId)) {
                    highlight.setIndex(findPositionByResourceId(firstResourceId));
                }
            }
        }
    }

    /**
     * Re-derives each highlight's index from its first resource id, for example after the element
     * list changes.
     */
    public void updateHighlightIndexes(List<CITHighlight> highlights) {
        if (highlights != null) {
            for (int i = 0; i < highlights.size(); i++) {
                if (highlights.get(i).getSelectedResourceIds() != null
                        && highlights.get(i).getSelectedResourceIds().size() > 0) {
                    String selectedResourceId = highlights.get(i).getSelectedResourceIds().get(0);
                    if (!TextUtils.isEmpty(selectedResourceId)) {
                        highlights.get(i).setIndex(findPositionByResourceId(selectedResourceId));
                    }
                }
            }
        }
    }

    /**
     * Counts math keys strictly before stringKey; keys 3, 15, 40 with key 15 give 1.
     */
    private int countMathBefore(int stringKey, SparseArray<MathParams> sparseArray) {
        int count = 0;
        if (sparseArray != null && sparseArray.size() >= 0) {
            for (int i = 0; i < sparseArray.size(); i++) {
                if (sparseArray.keyAt(i) < stringKey) {
                    count = count + 1;
                }
            }
        }
        return count;
    }

    /**
     * Counts top-level mathml entries only; math inside paragraph children is not counted here.
     */
    private int countMathmlContents(List<Content> contentArrayList) {
        int mathmlCount = 0;
        for (Content viewItem : contentArrayList) {
            if (Content.TYPE.mathml.name().equalsIgnoreCase(viewItem.getType())) {
                mathmlCount = mathmlCount + 1;
            }
        }
        return mathmlCount;
    }

    /**
     * Stores the new end offset and text, reports the selection, then tries to move the selection
     * into the next selectable item after position. Returns whether that item was selected; false
     * when there is no active highlight.
     */
    @Override
    public boolean canEditAt(int position, int endOffset, String text) {

        highlightSelected = false;
        if (activeHighlight != null) {
            activeHighlight.setEndOffsetValue(endOffset);
            updateLastContent(text, this.activeHighlight.getEndOffsetValue());
            if (this.highlightTexts.size() > 0) {
                this.highlightTexts.set(this.highlightTexts.size() - 1, text);
            }
            this.activeHighlight.setHighlightText(joinHighlightTexts());
            if (highlightListener != null) {
                selectedHighlight = activeHighlight;
                highlightListener.onHighlightSelected(selectedHighlight, hasOverlappingHighlight());
            }
            selectNextHighlight(position);
        }

        return highlightSelected;
    }

    /**
     * Joins the non-null entries, each followed by a newline, so a and b give a, newline, b,
     * newline.
     */
    private String joinHighlightTexts() {
        StringBuilder highlightText = new StringBuilder();
        for (String item : this.highlightTexts) {
            if (item != null) {
                highlightText.append(item);
                highlightText.append("\n");
            }
        }

        return highlightText.toString();
    }

    /**
     * Looks at the position after the given one. Elements with a noSelect class and items of four
     * view types are skipped by recursing. Items of the listed view types are selected, if bound,
     * selectable and a listener exists, with the highlight colour when editing and the default
     * selection colour otherwise. Any other type ends the search. Nothing happens at the last
     * position or for -1.
     */
    private void selectNextHighlight(int position) {
        if (adapter.getItemCount() - 1 > position && position != -1) {
            position = position + 1;
            // The noSelect test needs the new position to be below size - 1, so the last element
            // is never skipped this way.
            if (elements != null && elements.size() - 1 > position
                    && elements.get(position).getClassName() != null
                    && elements.get(position).getClassName().contains("noSelect")) {
                // Skip elements that cannot be selected
                selectNextHighlight(position);
                return;
            }
            ElementViewHolder viewHolder = (ElementViewHolder)
                    recyclerView.findViewHolderForAdapterPosition(position);
            int viewType = adapter.getItemViewType(position);
            // View types are compared as raw adapter numbers; one of them counts only in paged
            // mode.
            if (1001 == viewType
                    || 1003 == viewType
                    || 1005 == viewType
                    || 1006 == viewType
                    || 1007 == viewType
                    || 1014 == viewType
                    || 1015 == viewType
                    || 1016 == viewType
                    || 1017 == viewType
                    || 1053 == viewType
                    || 1035 == viewType
                    || 1032 == viewType
                    || (1051 == viewType && pagedMode)
                    || 1039 == viewType
                    || 1008 == viewType
                    || 1012 == viewType
                    || 1038 == viewType
                    || 1054 == viewType) {
                if (viewHolder != null && viewHolder.isSelectable() && highlightListener != null) {
                    viewHolder.selectElement(highlightEdited
                            ? ViewUtils.getHighlightColor(activeHighlight, appDesignType, themeMode)
                            : ViewUtils.defaultSelectionColor(appDesignType));
                    // The highlight's index moves to the newly selected item.
                    activeHighlight.setIndex(position);
                    selectedHighlight = activeHighlight;
                    highlightListener.onHighlightSelected(selectedHighlight, hasOverlappingHighlight());
                    highlightSelected = true;
                } else {
                    highlightSelected = false;
                }
            } else if (1025 == viewType) {
                selectNextHighlight(position);
            } else if (1033 == viewType) {
                selectNextHighlight(position);
            } else if (1018 == viewType) {
                selectNextHighlight(position);
            } else if (1057 == viewType) {
                selectNextHighlight(position);
            }
        }
    }

    /**
     * Extends the active selection into another element. It updates the end offset and end xpath,
     * rewrites the previous element's text if given, appends the new text, and adds the element's
     * id (label for media-like kinds, as in showSelectionMenu). It then records interactive texts
     * and adds a copy element, the element itself and its content.
     */
    @Override
    public void highlightElement(CITElement element, HighlightInfo highlightInfo) {
        if (activeHighlight != null && element != null && highlightInfo != null) {
            activeHighlight.setEndOffsetValue(highlightInfo.getEndOffsetValue());
            activeHighlight.setEndOffsetXpath(element.getCaption());
            if (!TextUtils.isEmpty(highlightInfo.getPreviousHighlightText())) {
                updateLastContent(highlightInfo.getPreviousHighlightText(), highlightInfo.getPreviousEndOffsetValue());
                this.highlightTexts.set(this.highlightTexts.size() - 1, highlightInfo.getPreviousHighlightText());
            }
            this.highlightTexts.add(highlightInfo.getHighlightText());
            this.activeHighlight.setHighlightText(joinHighlightTexts());
            if (((Element) element).getResourceId() != null) {
                if (element instanceof Figure) {
                    activeHighlight.getSelectedResourceIds().add(element.getLabel());
                } else if (element instanceof Video) {
                    activeHighlight.getSelectedResourceIds().add(element.getLabel());
                    // Video ends get an XPath built from the element's label.
                    activeHighlight.setEndOffsetXpath("//VIDEO" + "[@data-contenturn=" + "'" + element.getLabel() + "'" + "]");
                } else if (element instanceof Flashcard || element instanceof Timeline
                        || element instanceof SurveyElement || element instanceof SlideShow
                        || element instanceof GuidedExample || element instanceof UCAElement
                        || element instanceof GraphElement || element instanceof HtmlTableElement) {
                    activeHighlight.getSelectedResourceIds().add(element.getLabel());
                } else {
                    activeHighlight.getSelectedResourceIds().add(((Element) element).getResourceId());
                }
            }
            Element appendedElement = (Element) element;
            setInteractiveTexts(appendedElement);
            // The element itself goes in last, so it is the entry that onTextSelected and
            // updateLastContent update from then on.
            activeHighlight.getElement().add(createCopyElement(appendedElement, highlightInfo.getHighlightText()));
            activeHighlight.getElement().add(element);
            addElementToHighlight(element, highlightInfo.getHighlightText());
        }
    }

    /**
     * Builds a text-only Element carrying class, tag, resource id, caption and the given text,
     * with view type 0.
     */
    private CITElement createCopyElement(Element element, String text) {
        Element copyElement = new Element() {
            @Override
            public int getViewType() {
                return 0;
            }
        };
        copyElement.setClassName(element.getClassName());
        copyElement.setTagName(element.getTagName());
        copyElement.setResourceId(element.getResourceId());
        copyElement.setCaption(element.getCaption());
        copyElement.setText(text);
        return copyElement;
    }

    /**
     * Starts a new activeHighlight for the page in bookPage, which must be set. It gets the popup
     * position lifted by popup_position, the given colour, the element, ids and offsets, and the
     * element's caption as both xpaths. highlightTexts restarts with elementText as its only
     * entry.
     */
    private void createHighlight(CITElement element, String elementText, String color, int
            x, int y, int startOffset, int endOffset, ArrayList<String> resources) {
        activeHighlight = new CITHighlight();
        activeHighlight.setPageUrn(bookPage.getPageUrn());
        activeHighlight.setPageId(bookPage.getId());
        activeHighlight.setPositionX(x);
        activeHighlight.setPositionY(y - (getResources().
                getDimensionPixelSize(R.dimen.popup_position)));
        activeHighlight.setColor(color);
        activeHighlight.setElement(new ArrayList<>());
        activeHighlight.getElement().add(createCopyElement((Element) element, elementText));
        activeHighlight.setElement(new ArrayList<>());
        activeHighlight.getElement().add(element);
        activeHighlight.setSelectedResourceIds(resources);
        activeHighlight.setStartOffsetValue(startOffset);
        activeHighlight.setEndOffsetValue(endOffset);
        activeHighlight.setStartOffsetXpath(element.getCaption());
        activeHighlight.setEndOffsetXpath(element.getCaption());
        activeHighlight.setHighlightText(elementText);
        this.highlightTexts = new ArrayList<>();
        this.highlightTexts.add(elementText);
    }

    @Override
    public void showHighlight(CITHighlight highlight) {
        // Passes the highlight on only when flashcardHandler is set.
        if (flashcardHandler != null) {
            flashcardHandler.onHighlightAdded(highlight);
        }
    }

    /**
     * A tap on a social bubble refreshes and deactivates the post selection. Any other tap
     * activates the posts that match the first tapped highlight's resource ids and removes the
     * temporary social-post highlight, so the list must then be non-empty. socialPostHandler is
     * told in both cases.
     */
    @Override
    public void showHighlights(ArrayList<CITHighlight> tappedHighlights, boolean isSocialSelected) {
        if (isSocialSelected) {
            refreshSocialPostSelection(true);
        } else {
            updateSocialPostHighlights(tappedHighlights.get(0), true, false);
        }
        if (socialPostHandler != null) {
            socialPostHandler.onSocialBubbleTapped(tappedHighlights, !isSocialSelected);
        }
    }

    public void setUpdatedElement(Element item) {
        // Posted, so the adapter updates the element on a later turn of the list's message loop.
        recyclerView.post(() -> refreshElement(item));
    }

    private void refreshElement(Element item) {
        adapter.updateElement(item);
    }

    /**
     * Only stores the reference; unlike resetHighlights, the adapter is not told.
     */
    public void setHightlightObject(List<CITHighlight> highlightList) {
        highlights = highlightList;
    }

    /**
     * Drops the active selection and its texts, then gives the list to the adapter and rebinds
     * every item.
     */
    public void resetHighlights(List<CITHighlight> highlightList) {
        activeHighlight = null;
        highlightTexts = null;
        setHightlightObject(highlightList);
        if (adapter != null) {
            adapter.setHighlights(highlightList);
            adapter.notifyDataSetChanged();
        }
    }

    public void updateElements(List<Element> items) {
        // Filters as setElements does and replaces elements, so positions match the new list.
        filterElements(items);
        adapter.updateElements(filteredElements);
        // The adapter always gets the new list. The full refresh waits while the list is scrolling
        // or while recyclerView.isComputingLayout() is true.
        if (!recyclerView.isComputingLayout()
                && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges a saved highlight, turns highlight display on globally and tells the listener. When
     * highlights exist, the rebind also drops the active selection without reporting edits.
     */
    public void addOrUpdateHighlight(CITHighlight mCitHighlight) {
        upsertHighlight(mCitHighlight);
        if (this.highlights != null) {
            activeHighlight = null;
            highlightTexts = null;
            adapter.setHighlights(highlights);
            adapter.notifyDataSetChanged();
        }

        GlobalState.setEnabled(true);
        HighlightEventListener highlightEventListener = this.highlightListener;
        if (highlightEventListener != null) {
            highlightEventListener.onShowHighlightsChanged(true);
        }
    }

    /**
     * Matches by id, ignoring case. A match gets the colour and offsets copied while its other
     * fields stay; no match appends the highlight. A null id always appends.
     */
    private void upsertHighlight(CITHighlight highlight) {
        if (highlights == null) {
            highlights = new ArrayList<>();
        }
        boolean updated = false;

        for (CITHighlight h : highlights) {
            if (highlight.getId() != null &&
                    highlight.getId().equalsIgnoreCase(h.getId())) {
                h.setColor(highlight.getColor());
                h.setStartOffsetValue(highlight.getStartOffsetValue());
                h.setEndOffsetValue(highlight.getEndOffsetValue());
                updated = true;
                break;
            }
        }

        if (!updated) {
            highlights.add(highlight);
        }
    }

    /**
     * true refreshes the post selection; false removes the temporary social-post highlight if
     * highlights exist. isForward decides whether the deletion callback fires.
     */
    public void updateSocialPostState(boolean cardStatus, boolean isForward) {
        if (cardStatus) {
            refreshSocialPostSelection(isForward);
        } else if (highlights != null && highlights.size() > 0) {
            removeSocialPostHighlight(isForward);
        }
    }

    /**
     * Restores a reading position. It resolves the uri to an element, scrolls to it, and after
     * delay ms lines the matching view up lastItemOffset px below the list's top, then calls the
     * listener. An unresolved uri does nothing.
     */
    public void scrollToLastLocation(String locationUri, int lastItemOffset, long delay, Function0<Unit> lastLocationListener) {
        if (locationUri == null || recyclerView == null)
            return;

        LastLocation lastLocation = resolveResourceLocation(locationUri);

        if (lastLocation.getElementPosition() == -1)
            return;

        recyclerView.scrollToPosition(lastLocation.getElementPosition());
        recyclerView.postDelayed(() -> scrollToResolved(
                lastLocation, locationUri, lastItemOffset, lastLocationListener), delay);
    }

    /**
     * Uses the neighbouring id that resolution found, if any, and otherwise the uri itself.
     * Exceptions from the listener are caught and printed, so the scroll that already happened
     * stands.
     */
    private void scrollToResolved(LastLocation lastLocation, String locationUri,
                                  int lastItemOffset, Function0 lastLocationListener) {
        ElementViewHolder holder = (ElementViewHolder)
                recyclerView.findViewHolderForAdapterPosition(lastLocation.getElementPosition());

        if (holder == null) {
            return;
        }

        String modifiedResourceId;
        if (lastLocation.getResourceId() != null) {
            CiteLogger.logInfo("LastLocation", "Modified Res Id = " + lastLocation.getResourceId());
            modifiedResourceId = lastLocation.getResourceId();
        } else {
            modifiedResourceId = locationUri;
        }

        // The holder finds the view by the element's label/label2 (lastLocation.getParentResId() is not needed).
        View targetView = holder.findViewByElement((ViewGroup) holder.itemView, modifiedResourceId);

        if (targetView != null) {
            CiteLogger.logInfo("LastLocation", "Scrolled To URN = " + modifiedResourceId);
            CiteLogger.logInfo("LastLocation", "Scrolled To View = " + targetView);
            int[] recyclerViewLocation = new int[2];
            recyclerView.getLocationOnScreen(recyclerViewLocation);

            int[] targetLocation = new int[2];
            targetView.getLocationOnScreen(targetLocation);

            // Example: target at 700, list at 100 and offset 50 give 550, leaving the view 50 px
            // below the top.
            int scrollBy = (targetLocation[1] - recyclerViewLocation[1]) - lastItemOffset;

            recyclerView.scrollBy(0, scrollBy);
            if (lastLocationListener != null) {
                try {
                    lastLocationListener.invoke();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Finds the element for a location uri. An exact tag match, ignoring case, wins at once.
     * Otherwise, if the uri ends in a colon and digits, the last element with a tag containing the
     * uri minus that suffix is taken. Its tags are then searched for the next three numbers,
     * formatted by padNumber to the same digit count. If none is found, the position of that
     * partial match is returned, or -1.
     */
    private LastLocation resolveResourceLocation(String resourceId) {
        String digit = null;
        String newId = null;
        Element partialElement = null;
        int partialPosition = -1;
        boolean isPartiallyDisplayed = false;

        if (!TextUtils.isEmpty(resourceId)
                && elements != null) {

            // digit is the text after the last colon; for a uri without a colon it is the whole
            // uri.
            String[] arr = resourceId.split(":");
            digit = arr[arr.length - 1];

            if (StringUtils2Kt.isInteger(digit)) {
                newId = StringUtils2Kt.dropLastChars(resourceId,
                        digit.length() + 1);
            } else {
                newId = resourceId;
            }

            for (int i = 0; i < elements.size(); i++) {

                for (String tag : elements.get(i).getTags()) {
                    // Later matches overwrite earlier ones, so the last element with a containing
                    // tag is kept.
                    if (newId != null && tag != null && tag.contains(newId)) {
                        partialElement = elements.get(i);
                        partialPosition = i;
                        isPartiallyDisplayed = true;
                    }

                    if (tag != null && tag.equalsIgnoreCase(resourceId)) {
                        return new LastLocation(i, null, null);
                    }
                }
            }
        }

        if (isPartiallyDisplayed && digit != null &&
                StringUtils2Kt.isInteger(digit) && partialElement != null) {
            CiteLogger.logInfo("LastLocation", "Res Id only partially Matched");
            CiteLogger.logInfo("LastLocation", "Trimmed Res id : " + newId);
            // Try the next few numbered resource ids after the trimmed one
            for (int i = 1; i < 4; i++) {
                int endNumber = Integer.parseInt(digit);
                String nxtEndString = StringUtils2Kt.padNumber(digit.length(), endNumber + i);

                String nextResourceId = newId + ":"
                        + nxtEndString;

                if (partialElement.getTags().contains(nextResourceId)) {
                    return new LastLocation(partialPosition, nextResourceId, newId);
                }
            }
        }

        return new LastLocation(partialPosition, null, newId);
    }

    /**
     * Scrolls to the social-post highlight's first element and, unless the cursor was removed,
     * adds it as the active social-post highlight. It then posts the alignment of the start line,
     * with animationOffset px less scroll, and the handler notice.
     */
    public void scrollToSocialPost(CITHighlight cursorHighlightObject, int animationOffset, boolean
            isCursorRemoved) {
        String selectedResourceId = null;
        if (cursorHighlightObject != null && cursorHighlightObject.getSelectedResourceIds() != null
                && cursorHighlightObject.getSelectedResourceIds().size() > 0) {
            selectedResourceId = cursorHighlightObject.getSelectedResourceIds().get(0);
        }
        int position = findPositionByResourceId(selectedResourceId);
        recyclerView.scrollToPosition(position);
        if (!isCursorRemoved) {
            addSocialPostHighlight(cursorHighlightObject, true, false);
        }
        String finalSelectedResourceId = selectedResourceId;
        Handler handler = new Handler();
        handler.postDelayed(() ->
                        scrollToSocialHighlight(position, finalSelectedResourceId,
                                cursorHighlightObject, animationOffset, isCursorRemoved),
                0);
    }

    /**
     * Like scrollToHighlightText, but non-text targets also get scrollToPosition, the scroll is
     * reduced by animationOffset, and socialPostHandler is told unless the post was removed, even
     * when the item is not bound.
     */
    private void scrollToSocialHighlight(int position, String resourceId, CITHighlight highlight,
                                         int animationOffset, boolean isSocialPostRemoved) {
        ElementViewHolder holder = (ElementViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View targetView = holder.findViewByResourceId
                    ((ViewGroup) holder.itemView, resourceId);

            if (targetView != null) {
                int startIndex = 0;
                if (highlight.getSelectedResourceIds().size() == 1) {
                    startIndex = highlight.getStartOffsetValue();
                }

                int[] recyclerViewLocation = new int[2];
                recyclerView.getLocationOnScreen(recyclerViewLocation);

                int[] targetLocation = new int[2];
                targetView.getLocationOnScreen(targetLocation);

                int scrollBy = 0;

                if (targetView instanceof SelectableTextView) {
                    Layout layout = ((SelectableTextView) targetView).getLayout();
                    int line = layout.getLineForOffset(startIndex);
                    int lineTop = layout.getLineTop(line);

                    scrollBy = targetLocation[1] - recyclerViewLocation[1] + lineTop;
                } else {
                    scrollBy = targetLocation[1] - recyclerViewLocation[1];
                    recyclerView.scrollToPosition(position);
                }

                // Example: a distance of 400 with an animation offset of 120 scrolls 280.
                recyclerView.scrollBy(0, scrollBy - animationOffset);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }

        if (socialPostHandler != null && !isSocialPostRemoved) {
            socialPostHandler.onSocialPostHighlighted(highlight);
        }
    }

    /**
     * Must be set before any item tap and before playback tracking, which call these controls.
     */
    public void setRecyclerTouchListener(PlayerControls recyclerTouchListener) {
        this.recyclerTouchListener = recyclerTouchListener;

    }
    @Override
    public void setHighlightColor(int itemPosition) {
        if (adapter != null) {
            // Posts a rebind of one item so it redraws in its new colour.
            recyclerView.post(() -> notifyItemChangedAt(itemPosition));
        }
    }

    /**
     * During a selection, moves the popup and reports the active highlight as tapped. Otherwise it
     * finds the stored highlight whose id equals resourceId, ignoring case. A social-post
     * highlight refreshes the post selection and notifies socialPostHandler, which must be set;
     * any other highlight is reported as tapped with no overlap.
     */
    @Override
    public void showDefinition(String resourceId, int popupX, int popupY, final boolean isCursor, String resource) {
        if (activeHighlight != null) {
            activeHighlight.setPositionX(popupX);
            activeHighlight.setPositionY(popupY - (getResources().
                    getDimensionPixelSize(R.dimen.popup_position)));
            if (highlightListener != null) {
                selectedHighlight = activeHighlight;
                highlightListener.onHighlightTapped(selectedHighlight, isCursor, hasOverlappingHighlight());
            }
        } else {
            if (highlights != null && !highlights.isEmpty()) {
                for (CITHighlight highlight : highlights) {
                    if (resourceId != null && resourceId.equalsIgnoreCase(highlight.getId())) {
                        highlight.setPositionX(popupX);
                        highlight.setPositionY(popupY - (getResources().
                                getDimensionPixelSize(R.dimen.popup_position)));

                        if (!TextUtils.isEmpty(highlight.getType()) && highlight.getType().equalsIgnoreCase(CITHighlight.CITContentSelectorType.socialpost.toString())) {
                            refreshSocialPostSelection(true);
                            socialPostHandler.onSocialPostHighlightTapped();
                            return;
                        }
                        if (highlightListener != null) {
                            selectedHighlight = highlight;
                            highlightListener.onHighlightTapped(selectedHighlight, isCursor, false);
                        }
                        break;
                    }
                }
            }
        }
    }

}
