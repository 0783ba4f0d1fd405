/*
 * Feeds a RecyclerView with one row for each element that is visible and passes isEnabled2, plus a
 * trailing row of view type 1047 unless setElements has turned that row off. Callers set options
 * through the setters and then pass elements to setElements. onCreateViewHolder turns each
 * element's view type into a holder and copies the shared listeners and flags onto it.
 * onBindViewHolder binds the element and adds saved show/hide states, highlights, search text and
 * page annotations. Some settings are read only when a holder is created and others on every bind,
 * so a change to a creation-time setting reaches only rows created afterwards.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AsideWorkedExampleElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.ShowHideViewState;
import com.dratetia.altair.sdk.model.StackElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.ViewState;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;
import com.dratetia.aquila.media.video.VideoStat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import adapter.CiteHeaderViewHolder;
import adapter.PufListViewHolder;
import adapter.TableViewHolder;
import adapter.TextPageRow;

import assessment.ui2.ProgramKind;

import app.reader.callbacks.AccountTableCallback;
import app.reader.callbacks.PageEventListener;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;

import app.design.DesignVariant;

import app.highlight.VerticalBarDrawer;

import chatbot.listeners.BookPathProvider;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.ImageLoadListener;
import chatbot.listeners.ItemClickListener;
import chatbot.listeners.StudyToolListener;
import chatbot.listeners.ViewStateListener;

import app.model3.CitPageNumber;

import app.player.listeners.VideoStatListener;

import cite.reader.GlobalState;

import app.selection.SelectionActionListener;

import org.jetbrains.annotations.NotNull;

class ContentAdapter extends RecyclerView.Adapter<ElementViewHolder> {
    private ItemClickListener actionHandler;
    private String searchText;
    /**
     * When true, the current search text has been cleared from display: setSearchText resets it to
     * false, clearSearchFilter sets it to true, and applySearchFilter passes text to rows only
     * while it is false.
     */
    private boolean searchActive;
    private ImageLoadListener dataSource;
    private ElementLookup contentListener;
    private BookPathProvider pageHandler;
    /**
     * Null until setElements or updateElements runs; getItemCount reports 0 while it is null.
     */
    private List<Element> elements = null;
    private VideoStatListener sessionListener;
    private List<CITHighlight> selectionHighlights;
    private List<CITHighlight> topHighlights;
    private List<CITHighlight> bottomHighlights;
    private String sectionTitle = null;
    private ViewStateListener resourceProvider;
    private Integer categoryId;
    private boolean isLoading = false;
    private boolean tabletLayout;
    private float fontScale = 1.0f;
    private boolean selectionMode = false;
    /**
     * Set only by setElements and never reset to false afterwards; while it is true, getItemCount
     * leaves out the trailing row.
     */
    private boolean footerSuppressed = false;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    private boolean showAnimation = true;
    private boolean allowCollapse = true;
    private boolean allowExpand = true;
    private boolean compactMode = false;
    private boolean centered = false;
    private boolean readOnly = false;
    private Context context;
    private AccountTableCallback annotationHandler;
    private SelectionActionListener annotationListener;
    /**
     * Stays -1 until setSelectedPosition is called; every element holder receives it on each bind,
     * and aside and worked-example holders also receive it through their own setters.
     */
    private int selectedPosition = -1;
    /**
     * Extra top margin for the row at position 0; at 0 or below, onBindViewHolder leaves every
     * row's top margin as it is.
     */
    private int firstItemTopMargin = 0;
    /**
     * Saved row states keyed by element id; onBindViewHolder restores from it only when it is
     * non-null and non-empty.
     */
    private HashMap<String, ViewState> viewStates;
    private boolean showTitles = false;
    private boolean showSubtitles = false;
    private boolean showBadges = false;
    private boolean showNotes = false;
    protected boolean focusable = false;
    private boolean showHints = false;
    private List<CitPageNumber> annotationList;
    private ViewPager2 pager;
    /**
     * Title passed to setElements, given to ChapterOpenerViewHolder rows on each bind.
     */
    private String contentTag;
    /**
     * Set by setBottomEmptySpaceHeight and read only when the trailing row's EmptySpaceViewHolder
     * is created.
     */
    private int pageMode;
    private boolean flashcardsEnabled;
    private boolean interactive;
    /**
     * Left and right padding for rows created outside selection mode; it stays 0 until
     * setAppDesignType computes it from a dimension resource.
     */
    private int horizontalMargin;
    private float textScale;
    public VideoStat videoStat;
    private HighlightConfig highlightConfig;
    private NVPEmbeddedView.PipCallback pageListener;
    private NVPEmbeddedView.FullScreenListener mediaListener;
    private boolean badgeEnabled;
    private PageEventListener themeListener;
    private LinearLayout headerLayout;
    private ProgramKind pagingCallback;

    private StudyToolListener itemListener;

    /**
     * The context is used to read margin dimensions in setAppDesignType; headerLayout becomes the
     * container of chapter opener rows, and the listeners are passed to holders in
     * onCreateViewHolder.
     */
    public ContentAdapter(Context context, SelectionActionListener annotationListener, ImageLoadListener dataSource,
                          ItemClickListener actionHandler, LinearLayout headerLayout, BookPathProvider pageHandler) {
        this.context = context;
        this.annotationListener = annotationListener;
        this.dataSource = dataSource;
        this.actionHandler = actionHandler;
        this.pageHandler = pageHandler;
        this.headerLayout = headerLayout;
    }

    /**
     * Collects the saved states of child elements that are show/hide widgets and restores them on
     * the holder in one call. The Observable has no scheduler, so the whole chain runs
     * synchronously inside subscribe and the restore happens before this method returns. The
     * result map is keyed by each state's own id rather than the element id used for the lookup.
     * If a matched state is not a ShowHideViewState, the cast fails, onError logs it and
     * onComplete never runs, so nothing is restored for that row.
     */
    private void bindAsideStates(List<Element> items, HashMap<String, ViewState> viewStates, ElementViewHolder itemView) {
        final HashMap<String, ViewState> result = new HashMap<>();
        Observable.fromIterable(items)
                .filter(it -> isShowHide(it))
                .filter(it -> hasViewState(viewStates, it))
                .map(it -> getViewState(viewStates, it))
                .cast(ShowHideViewState.class)
                .subscribe(new Observer<ShowHideViewState>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ShowHideViewState viewState) {
                        result.put(viewState.getId(), viewState);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        CiteLogger.logThrowable("ContentAdapter", "Exception", throwable);
                    }

                    @Override
                    public void onComplete() {
                        // An aside with no saved child states makes no restore call.
                        if (result.size() > 0) {
                            itemView.restoreViewStates(result);
                        }
                    }
                });
    }

    /**
     * Maps a position to a value by its place in the list: the first row gives 1, or 4 when it is
     * the only row; the last row gives 3; every row in between gives 2. With three elements plus
     * the trailing row, positions 0 to 3 give 1, 2, 2 and 3. The result is passed to
     * applyPlaceholder in selection mode.
     */
    private int resolveSpanSize(int position) {
        if (position == 0) {
            if (getItemCount() == 1) return 4;
            return 1;
        } else if (position == getItemCount() - 1) {
            return 3;
        } else {
            return 2;
        }
    }

    @NotNull
    private String elementId(Element item) {
        return item.getElementId() != null ? item.getElementId() : "";
    }

    /**
     * Runs on every element bind, so the search text is passed again to each recycled holder until
     * clearSearchFilter sets searchActive.
     */
    private void applySearchFilter(ElementViewHolder itemView) {
        if (!TextUtils.isEmpty(this.searchText) && !searchActive) {
            itemView.setFilter(this.searchText);
        }
    }

    /**
     * Matches the widget class name ignoring case, while the direct show/hide branch in
     * onBindViewHolder compares it case-sensitively. These helpers declare Exception so they fit
     * RxJava Predicate and Function lambdas, whose methods declare it.
     */
    private static boolean isShowHide(Element it) throws Exception {
        return "divWidgetShowHide".equalsIgnoreCase(it.getClassName());
    }


    private boolean hasViewState(HashMap<String, ViewState> viewStates, Element item) throws Exception {
        return viewStates.containsKey(elementId(item));
    }

    private ViewState getViewState(HashMap<String, ViewState> viewStates, Element item) throws Exception {
        return viewStates.get(elementId(item));
    }

    private static boolean isVisible(Element item) throws Exception {
        return item.isVisible();
    }

    private static boolean isInteractive(Element it) throws Exception {
        return it.isEnabled2(); // false for the hidden part of a show/hide widget
    }

    /**
     * Binds each page-number annotation whose page id occurs as a substring of the element id or
     * of any tag. The id check and each tag check run separately, so one annotation can be bound
     * several times: with page id "p4", element id "p4-a" and tags "p4-x" and "p4-y", it is bound
     * three times.
     */
    private void applyAnnotations(ElementViewHolder holder, int position) {
        if (this.annotationList != null) {
            for (CitPageNumber item : this.annotationList) {
                Element element = holder.getElement();
                if (element != null) {
                    if (element.getElementId() != null) {
                        if (item.getPageId() != null) {
                            if (element.getElementId().contains(item.getPageId())) {
                                holder.bindAnnotation(item);
                            }
                        }
                    }
                    if (element.getTags() != null) {
                        for (String tag : element.getTags()) {
                            if (tag != null && item.getPageId() != null) {
                                if (tag.contains(item.getPageId())) {
                                    holder.bindAnnotation(item);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyPlaceholder(ElementViewHolder holder, int position) {

    }

    /**
     * Shows each top highlight at most once per call, because the inner loop stops at the first
     * selected resource id found among the element's tags. Highlights with no selected ids, and
     * holders without an element, are skipped.
     */
    public void drawFlashcardIcons(ElementViewHolder holder, int position) {
        if (this.topHighlights != null) {
            for (CITHighlight item : this.topHighlights) {
                Element element = holder.getElement();
                if (item.getSelectedResourceIds() != null && item.getSelectedResourceIds().size() > 0 && element != null) {
                    for (String resourceId : item.getSelectedResourceIds()) {
                        if (element.getTags().contains(resourceId)) {
                            holder.showTopHighlight(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes effect the next time position 0 and the rows after it are bound.
     */
    public void setTopMargin(int topMargin) {
        this.firstItemTopMargin = topMargin;
    }

    // Reader settings that ContentView hands on. Rows read none of them yet; they are kept here.
    private boolean dataOnly, pagedMode, networkCallDisabled, readAloudEnabled, ttsEnabled, aiToolIconEnabled,
            genAiEnabled, audioMode, scrollDisabled, canEditBounds, headerHidden;
    // The reading theme as a colour resource id (ContentView.setThemeMode); 0 = not set.
    private int themeColor;

    public void setDataOnly(boolean dataOnly) { this.dataOnly = dataOnly; }
    public void setPagedMode(boolean pagedMode) { this.pagedMode = pagedMode; }
    public void setNetworkCallDisabled(boolean disabled) { this.networkCallDisabled = disabled; }
    public void setReadAloudEnabled(boolean enabled) { this.readAloudEnabled = enabled; }
    public void setTtsEnabled(boolean enabled) { this.ttsEnabled = enabled; }
    public void setAiToolIconEnabled(boolean enabled) { this.aiToolIconEnabled = enabled; }
    public void setGenAiEnabled(boolean enabled) { this.genAiEnabled = enabled; }
    public void setAudioMode(boolean audioMode) { this.audioMode = audioMode; }
    public void setScrollDisabled(boolean disabled) { this.scrollDisabled = disabled; }
    public void setCanEditBounds(boolean canEditBounds) { this.canEditBounds = canEditBounds; }
    public void setHeaderHidden(boolean hidden) { this.headerHidden = hidden; }
    public void setThemeMode(int themeColor) { this.themeColor = themeColor; }

    /**
     * First hides every highlight on the holder. Then, for each highlight, it calls
     * removeHighlight once for every selected resource id found in the element's tags, with no
     * break, so a highlight matching two tags is passed twice. SurveyViewHolder forwards that call
     * to SurveyView.setHighlight. onBindViewHolder calls this only while GlobalState.isEnabled()
     * is true.
     */
    public void drawNoteIcons(ElementViewHolder holder, int position) {
        if (this.selectionHighlights != null) {
            holder.hideHighlights();
        }
        if (this.selectionHighlights != null) {
            for (CITHighlight item : this.selectionHighlights) {
                Element element = holder.getElement();
                if (item.getSelectedResourceIds() != null && item.getSelectedResourceIds().size() > 0 && element != null) {
                    for (String resourceId : item.getSelectedResourceIds()) {
                        if (element.getTags().contains(resourceId)) {
                            holder.removeHighlight(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the row with List.indexOf, so it depends on Element equality; an element not in the
     * list changes nothing. The list index is also the adapter position because the trailing row
     * comes last, and the notification carries no payload, so the row gets a full bind.
     */
    public void updateElement(Element updatedElement) {
        int i = elements.indexOf(updatedElement);
        if (i >= 0) {
            elements.set(i, updatedElement);
            notifyItemChanged(i);
        }
    }

    /**
     * Only the last selected resource id of each bottom highlight is matched against the element's
     * tags; the earlier ids play no part.
     */
    public void drawSocialPostIcons(ElementViewHolder holder) {
        if (this.bottomHighlights != null) {
            for (CITHighlight item : this.bottomHighlights) {
                Element element = holder.getElement();
                if (item.getSelectedResourceIds() != null && item.getSelectedResourceIds().size() > 0 && element != null) {
                    String lastIndex = item.getSelectedResourceIds().get(item.getSelectedResourceIds().size() - 1);
                    if (element.getTags().contains(lastIndex)) {
                        holder.showBottomHighlight(item);
                    }
                }
            }
        }
    }

    /**
     * Used for video holders created afterwards, and also pushed to every VideoViewHolder on each
     * bind.
     */
    public void setVideoStat(VideoStat videoStat) {
        this.videoStat = videoStat;
    }

    public void setTabletLayout(boolean tabletLayout) {
        this.tabletLayout = tabletLayout;
    }

    public void setVideoStatListener(VideoStatListener listener) {
        this.sessionListener = listener;
    }

    public void setShowBadges(boolean showBadges) {
        this.showBadges = showBadges;
    }

    /**
     * The map itself is kept, so entries added to it later are seen on the next bind.
     */
    public void setViewStates(HashMap<String, ViewState> viewStates) {
        this.viewStates = viewStates;
    }

    public void setShowHints(boolean showHints) {
        this.showHints = showHints;
    }

    /**
     * Stored as readOnly and given to each new holder through setSocialPostsEnabled.
     */
    public void setSocialIconEnabled(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowSubtitles(boolean showSubtitles) {
        this.showSubtitles = showSubtitles;
    }

    public void setAllowCollapse(boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
    }

    /**
     * Stored as compactMode and applied through holder.setEnabled both when a holder is created
     * and on every bind.
     */
    public void setContentClickEnabled(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setAllowExpand(boolean allowExpand) {
        this.allowExpand = allowExpand;
    }

    /**
     * Replaces the list as given: it skips the visibility filtering of setElements, sends no
     * notification and leaves the footer flag unchanged.
     */
    public void updateElements(List<Element> elements) {

        this.elements = elements;
    }

    /**
     * Resetting searchActive lets the new text be applied on the next bind; no notification is
     * sent here.
     */
    public void setSearchText(String searchText) {
        this.searchActive = false;
        this.searchText = searchText;
    }

    public void setShowTitles(boolean showTitles) {
        this.showTitles = showTitles;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Stored as centered and applied through holder.setSelectionActive both when a holder is
     * created and on every bind.
     */
    public void setElementSelectionEnabled(boolean centered) {
        this.centered = centered;
    }

    public void setShowNotes(boolean showNotes) {
        this.showNotes = showNotes;
    }


    /**
     * Rebinds all rows with searchActive set, so applySearchFilter skips them; if no search text
     * was ever set, it does nothing.
     */
    public void clearSearchFilter() {
        if (searchText != null) {
            searchActive = true;
            notifyDataSetChanged();
        }
    }

    public void setAiStudyToolIconResourceId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Stored as flashcardsEnabled and passed to bindElement, where SurveyViewHolder keeps that
     * argument as its character-case flag.
     */
    public void setAllCaps(boolean flashcardsEnabled) {
        this.flashcardsEnabled = flashcardsEnabled;
    }

    /**
     * Needs the constructor's context. The int cast truncates the pixel dimension. Only holders
     * created afterwards get the new padding, because padding is applied in onCreateViewHolder.
     */
    public void setAppDesignType(DesignVariant designType) {
        this.designType = designType;
        if (designType == DesignVariant.DESIGN_1) {
            this.horizontalMargin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin);
        } else {
            this.horizontalMargin = (int) context.getResources().getDimension(R.dimen.recyclerview_margin_design_2);
        }
    }

    public void setChapterTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Stored as pageMode and used only when the trailing row's holder is created.
     */
    public void setBottomEmptySpaceHeight(int pageMode) {
        this.pageMode = pageMode;
    }

    @Override
    public int getItemCount() {
        if (elements == null) {
            return 0;
        }
        // one extra trailing row unless the footer is suppressed
        return footerSuppressed ? elements.size() : elements.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The index one past the last element is the trailing row and gets type 1047, which
        // onCreateViewHolder builds as an EmptySpaceViewHolder; -1 is returned unchanged, and any
        // other position uses the element's own view type.
        if (position == elements.size()) {
            return 1047;
        }
        return position == -1 ? position : elements.get(position).getViewType();
    }


    /**
     * Stored as showAnimation and given to each new holder through setNoteIndicatorEnabled.
     */
    public void setNoteIconEnabled(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    /**
     * Keeps only elements that are visible and pass isEnabled2, collected synchronously with
     * blockingGet. The footer check reads the unfiltered list: exactly one element of type 1048 or
     * 1049 removes the trailing row, so getItemCount returns 1 instead of 2. No change
     * notification is sent here.
     */
    public void setElements(List<Element> items, String title) {
        elements = Observable.fromIterable(items)
                .filter(it -> isVisible(it))
                .filter(it -> isInteractive(it))
                .toList()
                .blockingGet();
        if (items != null && items.size() == 1 && (items.get(0).getViewType() == 1048 || items.get(0).getViewType() == 1049)) {
            footerSuppressed = true;
        }
        this.contentTag = title;

    }

    public void setEmbeddedAssessmentListener(AccountTableCallback annotationHandler) {
        this.annotationHandler = annotationHandler;
    }

    public void setHighlightConfig(HighlightConfig highlightConfig) {
        this.highlightConfig = highlightConfig;
    }

    public void setHighlights(List<CITHighlight> selectionHighlights) {
        this.selectionHighlights = selectionHighlights;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setInteractiveTapListener(StudyToolListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setLineSpacing(float textScale) {
        this.textScale = textScale;
    }

    public void setOpenVideoFullScreenListener(NVPEmbeddedView.FullScreenListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setPageHandler(PageEventListener eventListener) {
        this.themeListener = eventListener;
    }

    /**
     * A null list is ignored and the previous annotations and pager stay in place; the pager is
     * only ever stored together with a list.
     */
    public void setPageNumbers(List<CitPageNumber> annotations, ViewPager2 viewPager) {
        if (annotations != null) {
            this.annotationList = annotations;
            this.pager = viewPager;
        }
    }

    public void setFootnoteParseListener(ElementLookup contentListener) {
        this.contentListener = contentListener;
    }

    public void setPipCallback(NVPEmbeddedView.PipCallback pageListener) {
        this.pageListener = pageListener;
    }

    public void setProgramKind(ProgramKind pagingCallback) {
        this.pagingCallback = pagingCallback;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    /**
     * Stored as badgeEnabled and given to each new holder through setFlashcardVisible.
     */
    public void setFlashcardIconEnabled(boolean badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
    }

    public void setSocialPostHighlights(List<CITHighlight> bottomHighlights) {
        this.bottomHighlights = bottomHighlights;
    }

    public void setStateChangeListener(ViewStateListener resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * Rebinds every row, because each element holder receives this value on bind.
     */
    public void setSelectedPosition(int pendingInsertIndex) {
        this.selectedPosition = pendingInsertIndex;
        notifyDataSetChanged();
    }


    /**
     * Three cases: an element row, the trailing row outside selection mode, and the trailing row
     * in selection mode. Highlight and annotation matching read holder.getElement(), so they
     * must run after bindElement.
     */
    @Override
    public void onBindViewHolder(ElementViewHolder holder, int position) {
        if (position != elements.size()) {
            ParseUtils.updateBorderFlags(elements, elements.get(position), position);

            // Aside and worked-example holders receive the same selectedPosition value through
            // their own setters. Video holders receive the adapter's current videoStat on each
            // bind, which may be newer than the one passed when they were created.
            if (holder instanceof AsideViewHolder) {
                ((AsideViewHolder) holder).setPendingInsertIndex(selectedPosition);
            } else if (holder instanceof WorkedExampleViewHolder) {
                ((WorkedExampleViewHolder) holder).setCachedAppDesignType(selectedPosition);
            } else if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).setVideoStat(videoStat);
            }

            holder.setSelectedPosition(selectedPosition);
            if (themeColor != 0) {
                holder.setThemeFromColor(themeColor);
            }
            // These are applied again on every bind, as well as at creation, so a recycled holder
            // picks up later changes to these three settings; the other creation-time settings are
            // not refreshed here.
            holder.setEnabled(compactMode);
            holder.setSelectionActive(centered);
            holder.itemView.setFocusable(focusable);

            if (holder instanceof ChapterOpenerViewHolder) {
                ((ChapterOpenerViewHolder) holder).setTitle(contentTag);
            }

            // A recycled holder keeps its layout params, so the margin given to position 0 has to
            // be removed again at other positions. With a margin of 24, the first row gets
            // topMargin 24; when that holder is reused at position 5, its topMargin still equals
            // 24 and is reset to 0. A row whose own layout sets a top margin equal to this value
            // is also reset to 0.
            if (position == 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (this.firstItemTopMargin > 0) {
                    params.topMargin = this.firstItemTopMargin;
                }
            } else if (this.firstItemTopMargin > 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (params.topMargin == this.firstItemTopMargin) {
                    params.topMargin = 0;
                }
            }

            // Saved states are restored before bindElement runs. Aside and worked-example rows
            // restore the states of their child show/hide widgets. A show/hide row (exact class
            // name match) or a stack row restores its own state through a one-entry map keyed by
            // element id.
            if (viewStates != null && viewStates.size() > 0) {
                Element element = elements.get(position);
                if (element instanceof AsideElement) {
                    AsideElement asideElement = (AsideElement) element;
                    bindAsideStates(asideElement.getElements(), viewStates, holder);
                } else if (element instanceof AsideWorkedExampleElement) {
                    AsideWorkedExampleElement asideElement = (AsideWorkedExampleElement) element;
                    bindAsideStates(asideElement.getElements(), viewStates, holder);
                } else if (element instanceof ShowHideElement && element.getClassName().equals("divWidgetShowHide")) {
                    String id = elementId(element);
                    ViewState viewState = viewStates.get(id);
                    if (viewState != null) {
                        HashMap<String, ViewState> map = new HashMap<>();
                        map.put(id, viewState);
                        holder.restoreViewStates(map);
                    }
                } else if (element instanceof StackElement) {

                    String id = elementId(element);
                    ViewState viewState = viewStates.get(id);
                    if (viewState != null) {
                        HashMap<String, ViewState> map = new HashMap<>();
                        map.put(id, viewState);
                        holder.restoreViewStates(map);
                    }
                }
            }

            if (elements.get(position) instanceof Video) {
                ((Video) elements.get(position)).setWidth(position);
            }
            // SurveyViewHolder stores the flashcardsEnabled and textScale values passed here and
            // applies them only in the applyCharacterCase and applyLineSpacing calls below, so
            // those calls must come after this one.
            holder.bindElement(elements.get(position), tabletLayout, fontScale, selectionMode, flashcardsEnabled, textScale, highlightConfig);
            if (GlobalState.isEnabled()) {
                drawNoteIcons(holder, position);
            }
            // The icon helpers match highlight resource ids against the element's tags.
            // SurveyViewHolder empties its icon containers inside bindElement, so the icons drawn
            // here belong to the current element.
            drawFlashcardIcons(holder, position);
            drawSocialPostIcons(holder);
            applySearchFilter(holder);
            holder.clearState();
            holder.applyCharacterCase();
            holder.applyLineSpacing();
            applyAnnotations(holder, position);
            // In selection mode the element row also receives the position-based value from
            // resolveSpanSize.
            if (selectionMode) {
                holder.setSelectionMode(selectionMode);
                applyPlaceholder(holder, resolveSpanSize(position));
            }
        } else if (position == elements.size() && !selectionMode) {
            // The trailing row is bound with a null element.
            holder.bindElement(null, tabletLayout, fontScale, selectionMode, flashcardsEnabled, textScale, highlightConfig);
        } else if (selectionMode) {
            holder.setSelectionMode(selectionMode);
            applyPlaceholder(holder, resolveSpanSize(position));
        }


    }

    @Override
    public void onBindViewHolder(@NonNull ElementViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A bind with no payload runs the full bind through super, which calls the two-argument
        // overload. Any payload only resets the row's alpha to fully opaque and leaves its content
        // untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.itemView.setAlpha(1);
        }
    }



    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ElementViewHolder holder = null;
        switch (viewType) {
            case 1001:
                holder = TextRowViewHolder.createRow(parent, annotationListener, selectionMode);
                break;
            case 1003:
                holder = FigureViewHolder.createWithBackground(parent, annotationListener, interactive, selectionMode);
                break;
            case 1004:
                holder = AudioViewHolder.create(parent, selectionMode, annotationListener, allowCollapse, allowExpand);
                break;
            case 1005:
                holder = VideoViewHolder.create(parent, annotationListener, interactive, showTitles, showSubtitles, showBadges, showNotes, mediaListener, this.sessionListener, this.videoStat, showHints, pageListener);
                break;
            case 1006:
                holder = FlashcardViewHolder.create(parent, annotationListener);
                break;
            case 1015:
                holder = SurveyViewHolder.create(parent, annotationListener);
                break;
            case 1017:
                holder = GraphViewHolder.create(parent, annotationListener);
                break;
            case 1007:
                holder = TimelineViewHolder.create(parent, annotationListener);
                break;
            case 1008:
                holder = SlideShowViewHolder.create(parent, annotationListener);
                break;
            case 1009:
                holder = McqViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1010:
                holder = TextInputViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1011:
                holder = ImageIdentifierViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1012:
                holder = AsideViewHolder.createWithBackground(parent, sectionTitle, annotationListener, actionHandler,
                        pagingCallback, interactive, selectionMode, pageListener);
                break;
            case 1013:
                holder = MathMlRowViewHolder.createHolder(parent);
                break;
            case 1014:
                holder = BlockQuoteViewHolder.createBlockQuoteView(parent, annotationListener);
                break;
            case 1018:
                holder = ShowHideCiteViewHolder.create(parent, annotationListener);
                break;
            case 1016:
                holder = UcaViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1025:
                holder = AsideElementSideBarViewHolder.create(parent);
                break;
            case 1026:
                holder = TinyQuizViewHolder.create(parent);
                break;
            case 1029:
                holder = MatchingGameViewHolder.create(parent, annotationListener);
                break;
            case 1032:
                holder = WorkedExampleViewHolder.createWithBackground(parent, sectionTitle, actionHandler, pagingCallback, annotationListener, interactive, selectionMode, pageListener);
                break;
            case 1033:
                holder= AsideWorkedViewHolder.create(parent);
                break;
            case 1035:
                holder = ListViewHolder.create(parent,annotationListener);
                break;
            case 1036:
                holder = JournalViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1037:
                holder = SummaryViewHolder.create(parent, sectionTitle, actionHandler,
                        annotationListener, pagingCallback, selectionMode);
                break;
            // The chapter opener also receives the constructor's header layout as its container.
            case 1038:
                holder = ChapterOpenerViewHolder.create(parent, dataSource, annotationListener);
                ((ChapterOpenerViewHolder) holder).setContainer(headerLayout);

                break;
            case 1039:
                holder = LearningObjectiveViewHolder.createWithBackground(parent, annotationListener, selectionMode);
                break;
            case 1040:
                holder = FillInTheBlankViewHolder.create(parent, selectionMode, annotationListener);
                break;
            case 1042:
                holder = TextPageRow.Factory.create(parent, annotationListener);
                break;
            case 1043:
                holder = CiteHeaderViewHolder.Companion.create(parent, annotationListener);
                break;
            case 1044:
                holder = PufListViewHolder.Companion.create(parent, annotationListener);
                break;
            case 1045:
                holder = TableViewHolder.Companion.create(parent, annotationListener, interactive);
                break;
            case 1046:
                holder = adapter.AudioViewHolder.Factory.create(parent, annotationListener);
                break;
            case 1053:
                holder = GuidedExampleViewHolder.create(parent, annotationListener);
                break;
            case 1054:
                holder = PoetryViewHolder.create(parent, annotationListener);
                break;
            case 1056:
                holder = DialogueViewHolder.create(parent, annotationListener);
                break;
            case 1057:
                holder = CitePageNumberViewHolder.create(parent);
                break;
            case 1058:
                holder = StackElementViewHolder.create(parent);
                break;
            // The trailing row, created with the current pageMode.
            case 1047:
                holder = EmptySpaceViewHolder.create(parent, pageMode, annotationListener);
                break;
            case 1048:
                holder = EmptyViewHolder.create(parent);
                break;
            case 1049:
                holder = EmptyContentViewHolder.create(parent);
                break;
            case 1051:
                holder= HtmlTableViewHolder.create(parent, annotationListener);
                break;
        }
        // Shared setup applied once per created holder; of these calls, only setEnabled,
        // setSelectionActive and focusability are repeated on bind.
        if (holder != null) {
            holder.setNoteIndicatorEnabled(showAnimation);
            holder.setStudyToolListener(itemListener);
            holder.setElementLookup(contentListener);
            holder.setViewStateListener(resourceProvider);
            holder.setAccountTableCallback(annotationHandler);
            holder.setPageHandler(pageHandler);
            holder.setDesignVariant(designType);
            holder.setHighlightConfig(highlightConfig);
            holder.setEnabled(compactMode);
            holder.setSelectionActive(centered);
            holder.setSocialPostsEnabled(readOnly);
            holder.setAiStudyToolIconResourceId(categoryId);
            holder.setFlashcardVisible(badgeEnabled);
            holder.itemView.setFocusable(focusable);
            View v = holder.itemView;
            // Outside selection mode this padding replaces any padding from the layout and sets
            // top and bottom to zero; in selection mode the padding is left alone and FrameLayout
            // roots clip their children.
            if (!selectionMode) {
                v.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            } else if (v instanceof FrameLayout) {
                FrameLayout layout = (FrameLayout) v;
                layout.setClipChildren(true);
                layout.setClipToPadding(true);
            }
        }
        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ElementViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Highlights are cleared only when the holder's layout type equals the default selection
        // colour for the adapter's current design. SurveyViewHolder returns that value for its own
        // design variant, so survey rows match while their variant is still the adapter's. A
        // show/hide row also clears the holder nested inside it, if there is one.
        int selectionColor = ViewUtils.defaultSelectionColor(this.designType);
        if (holder.getLayoutType() == selectionColor) {
            holder.hideHighlights();
        }
        if (holder instanceof ShowHideCiteViewHolder) {
            ElementViewHolder nested = ((ShowHideCiteViewHolder) holder).getNestedViewHolder();
            if (nested != null) {
                nested.hideHighlights();
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ElementViewHolder holder) {
        super.onViewRecycled(holder);
        // When the vertical bar drawer is enabled, the note indicator views are removed so the
        // next element bound to this holder starts without them.
        if (holder != null && VerticalBarDrawer.isEnabled()) {
            FrameLayout container = holder.itemView.findViewById(R.id.note_indicator_container);
            if (container != null) {
                container.removeAllViews();
            }
        }
    }
}
