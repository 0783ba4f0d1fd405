/*
 * Builds and drives the view of an aside element. bindElement turns each sidebar child into a view
 * inside rootContainer, and every later routine finds views again by their index among its
 * children. Header text views send touches, clicks, long clicks and cursor changes back here:
 * onTouch records coordinates that onClick and onLongClick turn into text offsets for
 * textSelectionListener. applyHighlightToNextView hands a drag selection on to the next child, and
 * applyHighlightRecursive walks forward to draw a stored highlight into the views its resource ids
 * name. selectionColor, activeTextView and the touch fields are shared by these callbacks, so
 * highlight routines need a prior bind.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.AsideElement;
import com.dratetia.altair.sdk.model.AssessmentDivElement;
import com.dratetia.altair.sdk.model.Audio;
import com.dratetia.altair.sdk.model.BlockQuote;
import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.DialogueElement;
import com.dratetia.altair.sdk.model.DivAsideSideBarElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.HtmlTableElement;
import com.dratetia.altair.sdk.model.InlineImageParams;
import com.dratetia.altair.sdk.model.LearningObjectiveElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.ListItem;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.PoetryElement;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TableElement;
import com.dratetia.altair.sdk.model.TableRowElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.content.view.CiteLogger;
import app.content.view.PinchZoomDetector;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import gl.CursorStateListener;
import cite.reader.GlobalState;
import chatbot.listeners.TextSelectionListener;
import chatbot.listeners.ElementClickListener;
import chatbot.listeners.ItemClickListener;
import app.highlight.VerticalBarDrawer;
import app.highlight2.ViewHierarchyInfo;
import app.model3.CitPageNumber;
import assessment.ui2.ProgramKind;
import app.selection.SelectionActionListener;

/**
 * Registers itself as the click, long-click, touch and cursor-state listener on every header text
 * view it creates, and is passed as a callback to the child views it builds, so all selection
 * traffic from this aside comes back through the callbacks below.
 */
public class AsideViewHolder extends ElementViewHolder implements View.OnLongClickListener, View.OnClickListener, View.OnTouchListener, CursorStateListener, TextSelectionListener {
    /**
     * Null when the holder comes from createWithBackground. When set, onLongClick reports this
     * holder to it before any selection work, and onSelectionHandleMoved passes -1 instead of the
     * adapter position to canEditAt.
     */
    ElementClickListener selectionListener;
    /**
     * Handed to the audio and block quote builders in bindElement; rootContainer children carrying
     * the interactive_root_layout id are stepped over by the highlight walks instead of being
     * treated as content.
     */
    private View interactiveRootLayout;
    /**
     * Parent of every view bindElement creates. The highlight, selection and filter code addresses
     * content only by child index in this layout, so its child order must match the order in which
     * bindElement added them.
     */
    private LinearLayout rootContainer;
    /**
     * Emptied at the end of every bind and refilled by showTopHighlight; socialPostIconContainer
     * below plays the same role for showBottomHighlight.
     */
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    private Context context;
    /**
     * Model from the last bind; findCitElement, bindAnnotation and getElement all read it, so they
     * need a bind first.
     */
    private AsideElement asideElement;
    /**
     * Color of the current drag selection. Zero means none chosen yet: ensureSelectionColor
     * replaces it with the design default before custom views get it, and hideHighlights restores
     * cursors only on text views whose default color equals this value.
     */
    private int selectionColor;
    /**
     * Text view most recently involved in a selection. isSelectable reports its cursor state,
     * removeHighlight resets it to null, and handing a selection to a following text row or list
     * item moves it to that view.
     */
    private SelectableTextView activeTextView;
    /**
     * Resource id from the factory, handed on to show/hide widgets and assessment views.
     */
    private String sourceId;
    /**
     * Receives every selection event: highlight starts, editability checks, menus, definitions and
     * copies. It is never null-checked here, so every holder needs a non-null listener.
     */
    private SelectionActionListener textSelectionListener;
    private boolean highlightEnabled;
    /**
     * Passed through to show/hide widgets and assessment views; never called in this class.
     */
    private ItemClickListener highlightListener;
    /**
     * Touch position in the touched view's own coordinates, recorded by onTouch and turned into a
     * text offset by onClick and onLongClick; rawTouchX and rawTouchY hold the screen position
     * passed along with definitions and selection menus.
     */
    private int touchX;
    private int touchY;
    private int rawTouchX;
    private int rawTouchY;
    private MathMlTextView pageNumberView;
    /**
     * Minus one means unset. The first show/hide child bound while it is unset copies the current
     * themeMode into it, and that value then stays for later binds unless setPendingInsertIndex
     * changes it; it is passed to ViewUtils.bindWidgetView.
     */
    private int pendingInsertIndex = -1;

    /**
     * Lazily created by getViewMap and filled from rootContainer's views; viewMapDirty is raised
     * at the end of bindElement only if the map already exists, so the next getViewMap call clears
     * and refills it.
     */
    private Map<String, View> viewMap;

    private boolean viewMapDirty = false;

    /**
     * Settings captured by bindElement and replayed later: fontScale by clearState, lineSpacing by
     * applyLineSpacing, and borderEnabled, which holds bindElement's isInteractive argument, by
     * applyCharacterCase.
     */
    private float lineSpacing;
    private boolean fullWidth;
    private float fontScale;
    private boolean borderEnabled;
    /**
     * Passed through to show/hide widgets and assessment views.
     */
    private ProgramKind dataSource;
    /**
     * Set by bindElement; applyHighlightRecursive reads it without a null check when deciding on
     * note bars, so highlights must not be drawn before a bind.
     */
    private HighlightConfig highlightConfig;
    /**
     * Horizontal padding in pixels, read once in the constructor and applied to table rows and to
     * most header rows.
     */
    private int citeItemPadding;
    /**
     * Comes from the factory, not from bindElement. It gates the custom-view branches of
     * applyHighlightToNextView. Inside bindElement the parameter of the same name shadows it, so
     * figures and videos get this field while widgets, slide shows and learning objectives get the
     * bind argument.
     */
    private boolean isInteractive;
    /**
     * Passed only to ViewUtils.bindWidgetView for show/hide children.
     */
    private NVPEmbeddedView.PipCallback viewListener;

    /**
     * Private, so holders come only from the two factories below. Every lookup assumes the
     * aside_activity layout has already been inflated into rootView; the padding dimension is read
     * here once rather than on each bind.
     */
    private AsideViewHolder(View rootView, String resourceId, SelectionActionListener textSelectionListener,
                            ItemClickListener highlightListener, ProgramKind dataSource,
                            boolean isInteractive, ElementClickListener selectionListener, NVPEmbeddedView.PipCallback viewListener) {
        super(rootView);
        this.context = rootView.getContext();
        this.sourceId = resourceId;
        this.textSelectionListener = textSelectionListener;
        this.highlightListener = highlightListener;
        this.dataSource = dataSource;
        this.isInteractive = isInteractive;
        flashcardIconContainer = rootView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = rootView.findViewById(R.id.relSocialPostIconContainer);
        rootContainer = rootView.findViewById(R.id.root_view_container);
        pageNumberView = rootView.findViewById(R.id.tv_page_number);
        interactiveRootLayout = rootView.findViewById(R.id.interactive_root_layout);
        citeItemPadding = context.getResources().getDimensionPixelSize(R.dimen.cite_aside_item_padding);
        this.selectionListener = selectionListener;
        this.viewListener = viewListener;
    }

    /**
     * Gives left and right the same figure margin. It casts the layout params to
     * MarginLayoutParams, so the view must already carry such params; figure views are passed here
     * right after being added to rootContainer.
     */
    private void applyFigureMargin(View view) {
        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        lp.rightMargin = lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.cite_margin_left_figure);
    }

    /**
     * Unlike create, inflates the layout without attaching the container to parent and passes a
     * null ElementClickListener. When isConfidence is true the background layout is painted white.
     */
    public static AsideViewHolder createWithBackground(ViewGroup parent, String resourceId, SelectionActionListener textSelectionListener,
                                                       ItemClickListener highlightListener, ProgramKind dataSource, boolean isInteractive, boolean isConfidence, NVPEmbeddedView.PipCallback listener) {
        FrameLayout rootView = createContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        inflater.inflate(R.layout.aside_activity, rootView);

        if (isConfidence) {
            rootView.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        }

        return new AsideViewHolder(rootView, resourceId, textSelectionListener, highlightListener, dataSource, isInteractive, null, listener);
    }

    /**
     * Attaches the new container to parent immediately and keeps the caller's
     * ElementClickListener, so long clicks and handle moves report to it.
     */
    public static AsideViewHolder create(ViewGroup parent, String resourceId, SelectionActionListener textSelectionListener,
                                         ItemClickListener highlightListener, ProgramKind dataSource,
                                         boolean isInteractive, ElementClickListener selectionListener, NVPEmbeddedView.PipCallback viewListener) {
        FrameLayout rootView = createContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        inflater.inflate(R.layout.aside_activity, rootView);
        parent.addView(rootView);

        return new AsideViewHolder(rootView, resourceId, textSelectionListener, highlightListener, dataSource, isInteractive, selectionListener, viewListener);
    }


    /**
     * Maps a view to the index of the rootContainer child holding it. Views tagged as List sit one
     * level down, so their parent is that child; the listed custom views are direct children;
     * anything else sits two levels down, inside a row's inner layout. indexOfChild gives -1 when
     * the computed ancestor is not a direct child, and the casts throw if the ancestors are not
     * LinearLayouts.
     */
    private int indexOfRootChild(View view) {
        Object oo = view.getTag(R.string.parent_type);
        int index;
        if (oo != null && oo.toString().equalsIgnoreCase("List")) {
            index = rootContainer.indexOfChild((LinearLayout) view.getParent());
        } else if (view instanceof FigureView || view instanceof FlashcardView2 || view instanceof VideoView
                || view instanceof TimelineView || view instanceof SurveyView || view instanceof GraphView
                || view instanceof SlideShowView || view instanceof UcaView || view instanceof HtmlTableView) {
            index = rootContainer.indexOfChild(view);
        } else {
            index = rootContainer.indexOfChild((LinearLayout) view.getParent().getParent());
        }
        return index;
    }

    /**
     * Finds the Text inside a list whose resource id matches the view's resource_id tag, ignoring
     * case. The first match wins and the found flag breaks the outer loop as well; with no tag or
     * no match it returns null.
     */
    private Text findTextInList(@NonNull View view, ListElement element) {
        Object objId = view.getTag(R.string.resource_id);
        String resourceId = null;
        if (objId != null) {
            resourceId = objId.toString();
        }
        Text text = null;
        boolean found = false;

        for (ListItem item : element.getItems()) {
            for (Text elementText : item.getTexts()) {
                if (elementText != null && resourceId != null && resourceId.equalsIgnoreCase(elementText.getResourceId())) {
                    found = true;
                    text = elementText;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        return text;
    }

    /**
     * Maps a text view back to its model element by walking the aside's sidebars in order. Inside
     * DIV sidebars a learning objective returns its prompt, an item or a details match unless it
     * has neither items nor details, and other children match by resource id. A non-DIV sidebar
     * whose first child is a list answers through findTextInList and returns even a null result,
     * so later sidebars are not searched. Returns null when nothing matches.
     */
    private CITElement findCitElement(final SelectableTextView view) {
        CITElement citElement = null;
        for (Element element : asideElement.getElements()) {
            if (element instanceof DivAsideSideBarElement) {
                // This local shadows the asideElement field for the rest of the loop body.
                DivAsideSideBarElement asideElement = (DivAsideSideBarElement) element;
                if (asideElement.getChildren().size() > 0) {
                    if (!TextUtils.isEmpty(asideElement.getTagName()) && asideElement.getTagName().equalsIgnoreCase("DIV")) {
                        for (Element div : asideElement.getChildren()) {
                            if (div instanceof LearningObjectiveElement) {
                                // The header view maps to the prompt whatever its tags are.
                                if (view.getId() == R.id.headerText)
                                    return ((LearningObjectiveElement) div).getPrompt3();
                                if (((LearningObjectiveElement) div).getItems().size() > 0) {
                                    // Item views carry their index in the sub_view_position tag,
                                    // so a tag of 2 picks the third item; without the tag the
                                    // first item is used. A tag that is not a decimal integer
                                    // makes parseInt throw NumberFormatException.
                                    int subviewPosition = 0;
                                    if (view.getTag(R.string.sub_view_position) != null) {
                                        subviewPosition = Integer.parseInt(view.getTag(R.string.sub_view_position).toString());
                                    }

                                    return (CITElement) ((LearningObjectiveElement) div).getItems().get(subviewPosition);
                                }
                                // Reached only when the learning objective has no items.
                                if (((LearningObjectiveElement) div).getDetails() != null) {
                                    return findListItemElement(view, ((LearningObjectiveElement) div).getDetails());
                                }
                                continue;
                            }
                            if (view.getTag(R.string.resource_id) != null && view.getTag(R.string.resource_id).toString().equalsIgnoreCase(div.getResourceId())) {
                                return div;
                            }
                        }
                    } else if (asideElement.getChildren() != null && asideElement.getChildren().size() > 0 && asideElement.getChildren().get(0) instanceof ListElement) {
                        ListElement listElement = (ListElement) asideElement.getChildren().get(0);
                        Text text = findTextInList(view, listElement);
                        return text;
                    }
                }
            }
        }
        return citElement;
    }

    /**
     * Delegates to ViewUtils.addListItems with the SIDEBAR label; div must be a ListElement or the
     * cast throws, which bindElement's catch logs.
     */
    private void addSidebarElement(LinearLayout rootLayout, LayoutInflater inflater, Element div) {
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.addListItems(this, (ListElement) div, inflater, rootLayout, "SIDEBAR", elementLookup, themeMode, studyToolListener, null);
    }

    /**
     * Paints the part of a multi-view highlight lying in one text view, choosing the span from
     * where resourceId sits in resourceIds. Example with ids [A, B, C], start offset 5, end offset
     * 12 and B holding 40 characters: A is first only, so 5 to its end; B is neither, so 0 to 40;
     * C is last only, so 0 to 12. With A alone it gets offset 5 and length 7, since
     * addSelectionSpan takes a length. The note flag is passed only for the view holding the end
     * offset. An empty list makes get(0) throw.
     */
    private void applySelectionHighlight(CITHighlight highlight, List<String> resourceIds, SelectableTextView selectableTextView, String resourceId) {

        selectableTextView.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, getDesignVariant(), themeMode));
        selectableTextView.setThemeMode(themeMode);

        selectableTextView.setCursorFlag(false);
        String firstResourceId = resourceIds.get(0);
        String lastResourceId = resourceIds.get(resourceIds.size() - 1);
        if (resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {
            selectableTextView.removeSelectionRange(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            selectableTextView.addSelectionSpan(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {
            selectableTextView.removeSelectionRange(0, highlight.getEndOffsetValue());
            selectableTextView.addSelectionSpan(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!resourceId.equalsIgnoreCase(firstResourceId) && !resourceId.equalsIgnoreCase(lastResourceId)) {
            selectableTextView.removeSelectionRange(0, selectableTextView.getText().length());
            selectableTextView.addSelectionSpan(0, selectableTextView.getText().length(), false, false);
        } else {
            selectableTextView.removeSelectionRange(highlight.getStartOffsetValue(), selectableTextView.getText().length());
            selectableTextView.addSelectionSpan(highlight.getStartOffsetValue(), selectableTextView.getText().length() - highlight.getStartOffsetValue(), false, false);
        }
        selectableTextView.setTag(R.string.highlight_tag, getHighlightDetails(selectableTextView, highlight, getDesignVariant()));
    }

    /**
     * True only for a collapsed cursor sitting at offset 0; a null cursor selection or any other
     * position gives false. selectElement uses it to pick the text row that starts a new
     * selection.
     */
    private boolean isCursorAtStart(SelectableTextView selectableTextView) {
        return selectableTextView.getCursorSelection() != null && selectableTextView.getCursorSelection().getStart() == 0 && selectableTextView.getCursorSelection().getEnd() == 0;
    }


    /**
     * Continues a drag selection that reached the end of the child at lastIndex into the child
     * after it, returning false when that child cannot take it so the caller can fall back to
     * canEditAt. Both callers check that a child exists at lastIndex + 1. Text rows and list items
     * get a new zero-offset selection plus a citation event; border and interactive containers are
     * skipped by recursing one step; custom views receive the previous view and selectionColor.
     */
    private boolean applyHighlightToNextView(int lastIndex, SelectableTextView selectableTextView) {
        if (rootContainer.getChildAt(lastIndex + 1) instanceof LinearLayout) {
            LinearLayout tableLayout = (LinearLayout) rootContainer.getChildAt(lastIndex + 1);
            if (tableLayout.getId() == R.id.root_aside && tableLayout.getChildCount() > 0 && tableLayout.getChildAt(0) instanceof LinearLayout) {
                ViewGroup aside = (LinearLayout) tableLayout.getChildAt(0);
                if (aside.getChildCount() > 0) {
                    View nextView = aside.getChildAt(0);
                    if (nextView instanceof SelectableTextView) {
                        SelectableTextView nextSelectableTextView = (SelectableTextView) nextView;

                        nextSelectableTextView.setDefaultSelectionColor(selectionColor);
                        nextSelectableTextView.setThemeMode(themeMode);
                        // The next view's selection starts at offset 0. The previous view's
                        // selected text, cut between the smaller and larger cursor ends so
                        // backward drags also work, and its end offset are attached to the new
                        // info.
                        HighlightInfo highlightInfo = createHighlightInfo(0, 0, nextSelectableTextView);
                        if (selectableTextView != null && highlightInfo != null) {
                            selectableTextView.setCursorFlag(false);
                            highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
                            highlightInfo.setPreviousEndOffsetValue(selectableTextView.getCursorSelection().getEnd());
                        }
                        CITElement citElement = findCitElement(nextSelectableTextView);
                        // The next view becomes active before the listener hears about it; true is
                        // returned even when no citation element is found.
                        activeTextView = nextSelectableTextView;
                        if (citElement != null && highlightInfo != null) {
                            ViewUtils.applyTextToCitation(citElement, nextSelectableTextView);
                            textSelectionListener.highlightElement(citElement, highlightInfo);
                        }
                        return true;
                    }
                    // A row whose inner layout starts with something other than a text view stops
                    // the hand-over.
                    return false;
                }
            }
            LinearLayout nextLayout = (LinearLayout) rootContainer.getChildAt(lastIndex + 1);
            // Example: children [text row, border, text row] and lastIndex 0. The border at 1 is
            // skipped because a third child exists, and the call for lastIndex 1 moves the
            // selection into the row at 2. getChildAt(0).getParent() resolves to nextLayout
            // itself, so index is never -1 when the border has a child.
            if (nextLayout.getId() == R.id.root_aside_border || nextLayout.getId() == R.id.interactive_root_layout) {
                // Skip the border or interactive container and continue with the view after it
                int index = rootContainer.indexOfChild((LinearLayout) nextLayout.getChildAt(0).getParent());
                if (index != -1 && rootContainer.getChildCount() > lastIndex + 2)
                    return applyHighlightToNextView(lastIndex + 1, selectableTextView);
                return false;
            } else if (nextLayout.getId() == R.id.list_item) {
                LinearLayout listItem = nextLayout;

                // The list text sits at child 1 of the item.
                if (listItem.getChildCount() > 1 && listItem.getChildAt(1) instanceof SelectableTextView) {
                    SelectableTextView selectableTextView1 = (SelectableTextView) listItem.getChildAt(1);
                    selectableTextView1.setDefaultSelectionColor(selectionColor);
                    selectableTextView1.setThemeMode(themeMode);
                    HighlightInfo highlightInfo = createHighlightInfo(0, 0, selectableTextView1);
                    if (selectableTextView != null && highlightInfo != null) {
                        selectableTextView.setCursorFlag(false);
                        highlightInfo.setPreviousHighlightText(selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())));
                        highlightInfo.setPreviousEndOffsetValue(selectableTextView.getCursorSelection().getEnd());
                    }
                    CITElement citElement = findCitElement(selectableTextView1);
                    if (citElement != null && highlightInfo != null) {
                        ViewUtils.applyTextToCitation(citElement, selectableTextView1);
                        textSelectionListener.highlightElement(citElement, highlightInfo);
                    }

                    activeTextView = selectableTextView1;
                } else {
                    // A list item without such a text view ends the selection here: the previous
                    // view's text is offered to canEditAt and, if it agrees, that view's cursor
                    // flag is cleared; true is still returned.
                    if (selectableTextView != null && textSelectionListener.canEditAt(getAdapterPosition(), selectableTextView.getCursorSelection().getEnd(),
                            selectableTextView.getText().toString().substring(Math.min(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd()), Math.max(selectableTextView.getCursorSelection().getStart(), selectableTextView.getCursorSelection().getEnd())))) {
                        selectableTextView.setCursorFlag(false);
                    }
                }

            } else if (nextLayout instanceof FigureView && isInteractive) {
                // Custom views take part only when the holder is interactive. Each branch first
                // guarantees a non-zero color, then clears the old cursor and lets the view
                // continue the selection from selectableTextView.
                ensureSelectionColor();
                // activeTextView may be null here. onCursorSelectionChanged sets it before
                // calling; onTextSelected does not.
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((FigureView) nextLayout).handleCursorSelection(selectableTextView, selectionColor);
            } else if (nextLayout instanceof FlashcardView2 && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((FlashcardView2) nextLayout).advanceHighlight(selectableTextView, selectionColor);
            } else if (nextLayout instanceof SurveyView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((SurveyView) nextLayout).moveToNextSelection(selectableTextView, selectionColor);

            } else if (nextLayout instanceof GraphView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((GraphView) nextLayout).updateSelection(selectableTextView, selectionColor);
            } else if (nextLayout instanceof UcaView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((UcaView) nextLayout).applySelectionColor(selectableTextView, selectionColor);
            } else if (nextLayout instanceof SlideShowView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((SlideShowView) nextLayout).updateSelection(selectableTextView, selectionColor);
            } else if (nextLayout instanceof TimelineView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((TimelineView) nextLayout).advanceSelection(selectableTextView, selectionColor);
            } else if (nextLayout instanceof VideoView && isInteractive) {
                ensureSelectionColor();
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((VideoView) nextLayout).applySelectionColor(selectableTextView, selectionColor);
            } else if (nextLayout instanceof LearningObjectiveView) {
                // Learning objectives, dialogues and HTML tables are handled even when the holder
                // is not interactive, and receive selectionColor as it stands, which may still be
                // 0.
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((LearningObjectiveView) nextLayout).setSelectionColor(selectionColor);
            } else if (rootContainer.getChildAt(lastIndex + 1) instanceof DialogueView) {
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((DialogueView) rootContainer.getChildAt(lastIndex + 1)).setSelectionColor(selectionColor);
            } else if (rootContainer.getChildAt(lastIndex + 1) instanceof HtmlTableView) {
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((HtmlTableView) rootContainer.getChildAt(lastIndex + 1)).selectNextHighlight(selectableTextView, selectionColor);
            } else {
                // Any other LinearLayout cannot continue the selection.
                return false;
            }
        } else {
            // A child that is not a LinearLayout can continue the selection only if it is a
            // PoetryView.
            if (rootContainer.getChildAt(lastIndex + 1) instanceof PoetryView) {
                if (activeTextView != null) activeTextView.setCursorFlag(false);
                ((PoetryView) rootContainer.getChildAt(lastIndex + 1)).applySelectionColor(selectionColor);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Zero is treated as no color, and the design variant's default is used instead; a color
     * already set is left as is.
     */
    private void ensureSelectionColor() {
        if (selectionColor == 0)
            selectionColor = ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    /**
     * Walks rootContainer from index forward, one child per call, to draw the part of highlight
     * that belongs to resourceId. Text rows and list items stop the walk when their resource id
     * matches and pass it on otherwise; custom views get the whole highlight and the walk
     * continues past them. Recursion depth grows with the number of children visited, and each
     * recursive call is made only when a later child exists.
     */
    private void applyHighlightRecursive(CITHighlight highlight, String resourceId, int index, List<String> resourceIds) {

        if (rootContainer.getChildAt(index) instanceof LinearLayout) {
            LinearLayout tableLayout = (LinearLayout) rootContainer.getChildAt(index);
            if (tableLayout.getId() == R.id.root_aside && tableLayout.getChildCount() > 0 && tableLayout.getChildAt(0) instanceof LinearLayout) {
                ViewGroup aside = (LinearLayout) tableLayout.getChildAt(0);
                if (aside.getChildCount() > 0) {
                    View nextView = aside.getChildAt(0);
                    if (nextView instanceof SelectableTextView) {
                        SelectableTextView selectableTextView = (SelectableTextView) nextView;

                        // On a match this row is painted and the walk stops; otherwise it moves on
                        // to the next child.
                        if (selectableTextView.getTag(R.string.resource_id) != null && resourceId.equalsIgnoreCase(selectableTextView.getTag(R.string.resource_id).toString())) {
                            applySelectionHighlight(highlight, resourceIds, selectableTextView, resourceId);
                            // A note bar is drawn only when the vertical bar drawer is on, the
                            // highlight has a note, the highlight type is not V1 and the note type
                            // is VerticalBar; the inner condition states those last two as a
                            // negated either-or.
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                                ViewGroup viewGroup = selectableTextView.getParent() != null ? (ViewGroup) selectableTextView.getParent() : null;
                                ViewHierarchyInfo noteIndicator = new ViewHierarchyInfo(getSuperContainer(), viewGroup, selectableTextView);
                                if (!(highlightConfig.getHighlightType() == HighlightConfig.HighlightType.V1 || highlightConfig.getNoteType() != HighlightConfig.NoteType.VerticalBar))
                                    showTextNoteIndicator(highlight, noteIndicator, resourceId);
                            }
                            return;
                        }
                        // getChildAt(0).getParent() is tableLayout itself, so index1 equals index;
                        // the walk moves on only when another child exists.
                        int index1 = rootContainer.indexOfChild((LinearLayout) tableLayout.getChildAt(0).getParent());
                        if (index1 != -1 && rootContainer.getChildCount() > index + 1)
                            applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                    }
                    // A non-text first child ends the walk here; an empty inner layout instead
                    // falls through to the checks below.
                    return;
                }
            }
            LinearLayout tableLayout1 = (LinearLayout) rootContainer.getChildAt(index);
            // Border and interactive containers carry no text of their own and are stepped over.
            if (tableLayout1.getId() == R.id.root_aside_border || tableLayout1.getId() == R.id.interactive_root_layout) {
                int index1 = rootContainer.indexOfChild((LinearLayout) tableLayout1.getChildAt(0).getParent());
                if (index1 != -1 && rootContainer.getChildCount() > index + 1)
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                return;
            }
            // When the next child is a background layout wrapping a LinearLayout, the walk moves
            // to it, but only if at least one child follows it; otherwise it stops here.
            if (rootContainer.getChildAt(index + 1) instanceof LinearLayout) {
                LinearLayout backgroundLayout = (LinearLayout) rootContainer.getChildAt(index + 1);
                if (backgroundLayout != null && backgroundLayout.getId() == R.id.background_layout
                        && backgroundLayout.getChildCount() > 0 && backgroundLayout.getChildAt(0) instanceof LinearLayout) {
                    if (rootContainer.getChildCount() > index + 2) {
                        applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                    }
                    return;
                }
            }
            // Holds the current child for the list item check and the next child once it is a LinearLayout
            LinearLayout checkedLayout = (LinearLayout) rootContainer.getChildAt(index);
            // List items compare their own resource_id tag; an item without a tag ends the walk.
            if (checkedLayout.getId() == R.id.list_item) {
                Object objId = checkedLayout.getTag(R.string.resource_id);
                if (objId != null) {
                    String prevResourceId = objId.toString();
                    if (prevResourceId.equalsIgnoreCase(resourceId)) {
                        if (checkedLayout.getChildCount() > 1 && checkedLayout.getChildAt(1) instanceof SelectableTextView) {
                            SelectableTextView selectableTextView1 = (SelectableTextView) checkedLayout.getChildAt(1);
                            // The span here is chosen from the highlight's full selected-id list;
                            // removeHighlight passes that same list as resourceIds.
                            applySelectionHighlight(highlight, highlight.getSelectedResourceIds(), selectableTextView1, objId.toString());
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                                // Unlike text rows, list items draw the note bar without
                                // consulting highlightConfig.
                                ViewHierarchyInfo noteIndicator = new ViewHierarchyInfo(getSuperContainer(), checkedLayout, selectableTextView1);
                                showTextNoteIndicator(highlight, noteIndicator, resourceId);
                            }
                        }
                    } else {
                        int index1 = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                        if (index1 != -1 && rootContainer.getChildCount() > index + 1)
                            applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                    }
                }
                return;
            }
            if (rootContainer.getChildAt(index + 1) instanceof LinearLayout) {
                checkedLayout = (LinearLayout) rootContainer.getChildAt(index + 1);
                // A block quote in the next slot is painted child by child for every selected id,
                // not just resourceId. Every child of its parentLayout is cast to
                // SelectableTextView, so any other child type throws ClassCastException.
                if (checkedLayout != null && checkedLayout.getId() == R.id.blockQuoteParent && checkedLayout.getChildCount() > 1) {
                    LinearLayout quoteLayout = (LinearLayout) checkedLayout.getChildAt(1);
                    if (quoteLayout.getId() == R.id.parentLayout) {
                        for (int i = 0; i < quoteLayout.getChildCount(); i++) {
                            for (String id : highlight.getSelectedResourceIds()) {
                                SelectableTextView childTextView = (SelectableTextView) quoteLayout.getChildAt(i);
                                if (childTextView != null) {
                                    Object objId = childTextView.getTag(R.string.resource_id);
                                    if (objId != null && objId.toString().equalsIgnoreCase(id)) {
                                        applySelectionHighlight(highlight, highlight.getSelectedResourceIds(), childTextView, objId.toString());
                                        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
                                            ViewGroup viewGroup = childTextView.getParent() != null ? (ViewGroup) childTextView.getParent() : null;
                                            ViewHierarchyInfo noteIndicator = new ViewHierarchyInfo(getSuperContainer(), viewGroup, childTextView);
                                            showTextNoteIndicator(highlight, noteIndicator, id);
                                        }
                                    }
                                }
                            }
                        }
                        // The walk continues only when the quote is not the last child.
                        int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                        if (child != -1 && rootContainer.getChildCount() > index + 2) {
                            applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                        }
                        return;
                    }
                }
            }
            // checkedLayout now refers to the child at index + 1 when that child is a
            // LinearLayout, else to the child at index. Either way the index test below resolves
            // to a position inside rootContainer, so the walk continues while a later child
            // exists.
            if (rootContainer.getChildAt(index) instanceof FigureView) {
                FigureView subGroup = ((FigureView) rootContainer.getChildAt(index));
                subGroup.applyHighlight(highlight);

                // Figures and learning objectives check checkedLayout for null; the remaining
                // branches use it directly.
                if (checkedLayout != null) {
                    int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                    if (child != -1 && rootContainer.getChildCount() > index + 1) {
                        applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                    }
                }

            } else if (rootContainer.getChildAt(index) instanceof LearningObjectiveView) {
                LearningObjectiveView subView = ((LearningObjectiveView) rootContainer.getChildAt(index));
                subView.applyHighlight(highlight);
                if (checkedLayout != null) {
                    int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                    if (child != -1 && rootContainer.getChildCount() > index + 1) {
                        applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                    }
                }

            } else if (rootContainer.getChildAt(index) instanceof FlashcardView2) {
                FlashcardView2 subView = ((FlashcardView2) rootContainer.getChildAt(index));
                subView.setHighlight(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof SurveyView) {
                SurveyView subView = ((SurveyView) rootContainer.getChildAt(index));
                subView.setHighlight(highlight);

                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof GraphView) {
                GraphView graphView = ((GraphView) rootContainer.getChildAt(index));
                graphView.applyHighlight(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof UcaView) {
                UcaView ucaView = (UcaView) rootContainer.getChildAt(index);
                ucaView.applyHighlight(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof SlideShowView) {
                SlideShowView slideShowView = ((SlideShowView) rootContainer.getChildAt(index));
                slideShowView.resetHighlights(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof TimelineView) {
                TimelineView timelineView = ((TimelineView) rootContainer.getChildAt(index));
                timelineView.setHighlights(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof VideoView) {
                VideoView videoView = (VideoView) rootContainer.getChildAt(index);
                videoView.applyHighlight(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            } else if (rootContainer.getChildAt(index) instanceof DialogueView) {
                ((DialogueView) rootContainer.getChildAt(index)).updateHighlightSelection(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }

            } else if (rootContainer.getChildAt(index) instanceof HtmlTableView) {
                ((HtmlTableView) rootContainer.getChildAt(index)).refreshHighlights(highlight);
                int child = rootContainer.indexOfChild((LinearLayout) checkedLayout.getChildAt(0).getParent());
                if (child != -1 && rootContainer.getChildCount() > index + 1) {
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
                }
            }
        } else {
            // Among children that are not LinearLayouts, poetry gets the highlight and anything
            // else is skipped; the walk continues either way.
            if (rootContainer.getChildAt(index) instanceof PoetryView) {
                PoetryView poetryView = (PoetryView) rootContainer.getChildAt(index);
                poetryView.applyHighlights(highlight);
                if (rootContainer.getChildCount() > index + 1)
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
            } else {
                if (rootContainer.getChildCount() > index + 1)
                    applyHighlightRecursive(highlight, resourceId, index + 1, resourceIds);
            }
        }
    }

    /**
     * Returns the map held in the field, not a copy. It is created on first use, rebuilt from
     * rootContainer when a bind marked it dirty, and filled when empty. Example: the first call
     * creates and fills it; after a rebind the next call clears and refills it; an aside with no
     * collectable views leaves it empty, so each call scans again.
     */
    public Map<String, View> getViewMap() {
        if (viewMap == null)
            viewMap = new HashMap<>();

        if (viewMapDirty) {
            viewMap.clear();
            collectElementViews(rootContainer, viewMap);
            viewMapDirty = false;

        } else if (viewMap.size() == 0)
            collectElementViews(rootContainer, viewMap);

        return viewMap;
    }

    /**
     * Passes the aside's resource id and tags along with the page number to the base class; it
     * needs asideElement from an earlier bind.
     */
    @Override
    protected void bindAnnotation(CitPageNumber element) {
        applyCitPageNumber(asideElement.getResourceId(), asideElement.getTags(), element, pageNumberView);
    }

    /**
     * Text rows drop their stored detail for this highlight and remove its selection range; custom
     * views receive the highlight through their own methods; among children that are not
     * LinearLayouts only poetry takes part. A text row with no stored detail for this highlight is
     * left unchanged.
     */
    @Override
    protected void addHighlight(CITHighlight highlight) {

        if (rootContainer != null) {
            int count = rootContainer.getChildCount();
            for (int index = 0; index < count; index++) {
                if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                    if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                        ViewGroup tableLayout = (LinearLayout) rootContainer.getChildAt(index);
                        if (tableLayout.getId() == R.id.root_aside) {
                            if (tableLayout.getChildCount() > 0) {
                                View succeedingChild = tableLayout.getChildAt(0);
                                if (succeedingChild instanceof LinearLayout) {
                                    ViewGroup aside = (LinearLayout) succeedingChild;
                                    if (aside.getChildCount() > 0) {
                                        View nextView = aside.getChildAt(0);
                                        if (nextView instanceof SelectableTextView) {
                                            SelectableTextView selectableTextView = (SelectableTextView) nextView;
                                            HighlightDetail highlightDetail = removeHighlightDetail(selectableTextView, highlight);
                                            if (highlightDetail != null) {
                                                selectableTextView.removeSelectionRange(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
                                            }
                                            // Text rows are finished once checked, so they never
                                            // reach the custom-view dispatch below.
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (rootContainer.getChildAt(index) instanceof FigureView)
                        ((FigureView) rootContainer.getChildAt(index)).removeHighlight(highlight);
                    else if (rootContainer.getChildAt(index) instanceof FlashcardView2)
                        ((FlashcardView2) rootContainer.getChildAt(index)).updateHighlightDetails(highlight);
                    else if (rootContainer.getChildAt(index) instanceof SurveyView)
                        ((SurveyView) rootContainer.getChildAt(index)).removeHighlight(highlight);
                    else if (rootContainer.getChildAt(index) instanceof GraphView)
                        ((GraphView) rootContainer.getChildAt(index)).updateHighlights(highlight);
                    else if (rootContainer.getChildAt(index) instanceof UcaView)
                        ((UcaView) rootContainer.getChildAt(index)).updateHighlights(highlight);
                    else if (rootContainer.getChildAt(index) instanceof SlideShowView)
                        ((SlideShowView) rootContainer.getChildAt(index)).applyHighlightDetails(highlight);
                    else if (rootContainer.getChildAt(index) instanceof TimelineView)
                        ((TimelineView) rootContainer.getChildAt(index)).clearHighlight(highlight);
                    else if ((rootContainer.getChildAt(index) instanceof VideoView))
                        ((VideoView) rootContainer.getChildAt(index)).applyHighlightDetails(highlight);
                    else if ((rootContainer.getChildAt(index) instanceof LearningObjectiveView))
                        ((LearningObjectiveView) (rootContainer.getChildAt(index))).applyHighlightByResource(highlight);
                    else if (rootContainer.getChildAt(index) instanceof DialogueView)
                        ((DialogueView) (rootContainer.getChildAt(index))).applyHighlightDetails(highlight);
                    else if (rootContainer.getChildAt(index) instanceof HtmlTableView)
                        ((HtmlTableView) (rootContainer.getChildAt(index))).setHighlights(highlight);
                } else {
                    if (rootContainer.getChildAt(index) instanceof PoetryView)
                        ((PoetryView) rootContainer.getChildAt(index)).applyHighlights(highlight);
                }
            }
        }
    }

    /**
     * Must be called before bindElement to affect the show/hide children bound there.
     */
    public void setPendingInsertIndex(int index) {
        pendingInsertIndex = index;
    }


    /**
     * Rebuilds rootContainer from an aside element. Each top-level element is treated as a sidebar
     * whose children become views in order; DIV-tagged children are dispatched by model type and
     * the rest by type or tag name. Many branches prefix the child's class name with ASIDEBAR; the
     * prefix is written into the model, and the contains checks keep a second bind from prefixing
     * twice.
     */
    @SuppressLint("InflateParams")
    @Override
    public void bindElement(Element element, boolean isEnabled, float scale, boolean isFullWidth, boolean isInteractive, float lineSpacing, HighlightConfig highlightConfig) {

        // Only view type 1012 is bound; anything else returns at once and leaves the previous
        // content in place.
        if (element == null || element.getViewType() != 1012)
            return;

        this.fontScale = scale;
        this.borderEnabled = isInteractive;
        this.lineSpacing = lineSpacing;
        this.fullWidth = isFullWidth;
        this.highlightEnabled = isEnabled;
        this.highlightConfig = highlightConfig;

        asideElement = (AsideElement) element;
        final LayoutInflater inflater = LayoutInflater.from(context);
        bindElementStyle(rootContainer, asideElement);

        // Old rows are removed before rebuilding because every highlight routine addresses views
        // by child index, and leftover rows would shift those indexes.
        if (rootContainer != null && rootContainer.getChildCount() > 0) {
            rootContainer.removeAllViews();
        }

        int count = 0;

        // count is the element's position, passed to updateBorderFlags before it is incremented,
        // so the first element sees 0.
        for (final Element element1 : asideElement.getElements()) {
            // A ClassCastException from any cast below, including a top-level element that is not
            // a DivAsideSideBarElement or a header child that is not a Text, is logged and skips
            // the rest of that element; views already added for its earlier children stay, and the
            // loop goes on.
            try {
                ParseUtils.updateBorderFlags(asideElement.getElements(), element1, count);
                count = count + 1;
                DivAsideSideBarElement sidebarElement = ((DivAsideSideBarElement) element1);
                // A null cast result or a sidebar with no children adds nothing.
                if (sidebarElement != null && sidebarElement.getChildren().size() > 0) {
                    for (final Element div : sidebarElement.getChildren()) {
                        Element.ElementPlacement placement;
                        // placement depends only on the aside's class name and is used only by the
                        // block quote branch.
                        if ("asideSidebar05".equalsIgnoreCase(asideElement.getClassName())) {
                            placement = Element.ElementPlacement.ASIDE5;
                        } else if ("asideSidebarFeature".equalsIgnoreCase(asideElement.getClassName())) {
                            placement = Element.ElementPlacement.FEATURE;
                        } else {
                            placement = Element.ElementPlacement.OTHER;
                        }
                        if (!TextUtils.isEmpty(div.getTagName()) && div.getTagName().equalsIgnoreCase("DIV")) {
                            if (div instanceof DivAsideSideBarElement) {
                                DivAsideSideBarElement divAsideSideBarElement = (DivAsideSideBarElement) div;
                                // Only these two class names produce a bottom border; any other
                                // nested sidebar adds no view. The layout style key is built as
                                // Parent.DIV followed by the class name.
                                if ("asideSidebar04BorderBottom".equalsIgnoreCase(divAsideSideBarElement.getClassName()) || "asideActivityBorderBottom".equalsIgnoreCase(divAsideSideBarElement.getClassName())) {
                                    View mainView = inflater.inflate(R.layout.worked_example_border_bottom, null, false);
                                    View view = mainView.findViewById(R.id.border_view);
                                    LinearLayout dynamicChild = mainView.findViewById(R.id.root_aside_border);
                                    applyLayoutStyle(element, dynamicChild, "Parent." + divAsideSideBarElement.getTagName().toUpperCase() + "." + divAsideSideBarElement.getClassName());
                                    applyElementStyle(view, divAsideSideBarElement.getTagName().toUpperCase() + "." + divAsideSideBarElement.getClassName());
                                    rootContainer.addView(mainView);
                                }

                            } else if (div instanceof Figure) {
                                // Figures get this.isInteractive, the factory value, and receive
                                // their side margins only after being attached.
                                FigureView figureView = ViewUtils.createFigureView(context, AsideViewHolder.this, (Figure) div, this.isInteractive, elementLookup, textSelectionListener, AsideViewHolder.this, scale, highlightConfig, getAiStudyToolIconResourceId(), isHallOfFame());
                                rootContainer.addView(figureView);
                                applyFigureMargin(figureView);

                            } else if (div instanceof Flashcard) {
                                String elementClassName = div.getClassName();
                                // Example: a class name of flip becomes ASIDEBAR.flip, and a null
                                // name becomes ASIDEBAR.null through string concatenation.
                                if (TextUtils.isEmpty(elementClassName) || !div.getClassName().contains("ASIDEBAR")) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                }
                                FlashcardView2 flashcardView = new FlashcardView2(context, this);
                                flashcardView.setAppDesignType(getDesignVariant());
                                flashcardView.setCustomViewHighlightListener(this);
                                flashcardView.setTextSelectionListerner(textSelectionListener);
                                flashcardView.setThemeMode(themeMode);
                                flashcardView.setHighlightConfig(highlightConfig);
                                flashcardView.bindElement(div, isEnabled, scale, isFullWidth);
                                rootContainer.addView(flashcardView);
                                // prepareView runs after addView, so the flashcard is already
                                // attached when it is prepared.
                                prepareView(flashcardView, div);
                            } else if (div instanceof Timeline) {
                                String elementClassName = div.getClassName();
                                if (TextUtils.isEmpty(elementClassName) || !div.getClassName().contains("ASIDEBAR")) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                }
                                ViewUtils.createTimelineView(context, this, isEnabled, isFullWidth, div, elementLookup, studyToolListener, themeMode, rootContainer, textSelectionListener, highlightConfig, AsideViewHolder.this);

                            } else if (div instanceof ShowHideElement) {
                                String elementClassName = div.getClassName();
                                if (TextUtils.isEmpty(elementClassName) || !div.getClassName().contains("ASIDEBAR")) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                }
                                // The first show/hide child seeds pendingInsertIndex from
                                // themeMode when no value was set.
                                if (pendingInsertIndex == -1)
                                    pendingInsertIndex = themeMode;
                                ViewUtils.bindWidgetView(AsideViewHolder.this, isFullWidth, div, studyToolListener, pendingInsertIndex, rootContainer, highlightListener, dataSource, sourceId, textSelectionListener, false, scale, lineSpacing, isInteractive, highlightConfig, viewListener, getAiStudyToolIconResourceId(), isHallOfFame());

                            } else if (div instanceof AssessmentDivElement) {
                                // Assessment class names get a suffix matching the aside's class
                                // instead of the ASIDEBAR prefix; example: quiz inside an
                                // asideSidebarFeature aside becomes quizFeature. The contains
                                // checks keep repeat binds from appending twice, and a null class
                                // name makes contains throw NullPointerException, which the catch
                                // does not cover.
                                if ("asideSidebarFeature".equalsIgnoreCase(asideElement.getClassName()) && !div.getClassName().contains("Feature")) {
                                    div.setClassName(div.getClassName() + "Feature");
                                } else if ("asideSidebar05".equalsIgnoreCase(asideElement.getClassName()) && !div.getClassName().contains("asideSidebar05")) {
                                    div.setClassName(div.getClassName() + "asideSidebar05");
                                } else if ("asideSidebar04".equalsIgnoreCase(asideElement.getClassName()) && !div.getClassName().contains("asideSidebar04")) {
                                    div.setClassName(div.getClassName() + "asideSidebar04");
                                }
                                CiteAssessmentView assessmentView = new CiteAssessmentView(context, sourceId, AsideViewHolder.this, highlightListener, textSelectionListener, dataSource);
                                assessmentView.setTheme(themeMode);
                                assessmentView.setAppDesignType(getDesignVariant());
                                assessmentView.setHighlightConfig(highlightConfig);
                                // The assessment view is bound with this holder's adapter
                                // position.
                                assessmentView.bindElement(div, getAdapterPosition());
                                rootContainer.addView(assessmentView);
                            } else if (div instanceof Audio) {
                                String name = div.getClassName();
                                if (name != null && div.getClassName().contains("ASIDEBAR")) {
                                    //Do nothing
                                } else {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                }
                                ViewUtils.bindAudioRow(context, inflater, div, AsideViewHolder.this, rootContainer, interactiveRootLayout, studyToolListener);
                            } else if (div instanceof Video) {
                                // Video, HTML table, survey, UCA, slide show, graph and dialogue
                                // children share one rule: keep a class name that already contains
                                // ASIDEBAR, otherwise prefix it, then hand the element and
                                // rootContainer to its ViewUtils builder.
                                String smsff;
                                String name = div.getClassName();
                                if (name != null && div.getClassName().contains("ASIDEBAR")) {
                                    smsff = div.getClassName();
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                // Video uses this.isInteractive, while slide shows below get the
                                // bind argument.
                                ViewUtils.createVideoView(context, AsideViewHolder.this, isEnabled, isFullWidth, div, elementLookup, studyToolListener, themeMode, rootContainer, AsideViewHolder.this, this.isInteractive, textSelectionListener, highlightConfig);
                            } else if (div instanceof HtmlTableElement) {
                                String smsff = div.getClassName();
                                if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                    //Do nothing
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                ViewUtils.createHtmlTableView(context, AsideViewHolder.this, (HtmlTableElement) div, rootContainer, isFullWidth, textSelectionListener, AsideViewHolder.this, themeMode, isEnabled, highlightConfig);

                            } else if (div instanceof SurveyElement) {
                                String smsff = div.getClassName();
                                if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                    //Do nothing
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                ViewUtils.createSurveyView(context, AsideViewHolder.this, (SurveyElement) div, rootContainer, textSelectionListener, AsideViewHolder.this, themeMode, isEnabled, highlightConfig);

                            } else if (div instanceof UCAElement) {
                                String smsff = div.getClassName();
                                if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                    // Do nothing
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                ViewUtils.createUcaView(context, AsideViewHolder.this, (UCAElement) div, rootContainer, textSelectionListener, AsideViewHolder.this, themeMode, isEnabled, highlightConfig);

                            } else if (div instanceof SlideShow) {
                                String smsff = div.getClassName();
                                if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                    // Do nothing
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                ViewUtils.createSlideShowView(context, AsideViewHolder.this, (SlideShow) div, rootContainer, textSelectionListener, scale, isFullWidth, isInteractive, AsideViewHolder.this, themeMode, isEnabled, highlightConfig);

                            } else if (div instanceof GraphElement) {
                                String smsff = div.getClassName();
                                if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                    // Do nothing
                                } else {
                                    smsff = "ASIDEBAR." + div.getClassName();
                                }
                                div.setClassName(smsff);
                                ViewUtils.createGraphView(context, this, (GraphElement) div, rootContainer, textSelectionListener, this, themeMode, isEnabled, highlightConfig);

                            } else if (div instanceof PoetryElement) {
                                // The poetry view returned by the builder gets the figure side
                                // margins.
                                applyFigureMargin(ViewUtils.createPoetryView(context, AsideViewHolder.this, (PoetryElement) div, rootContainer, textSelectionListener, elementLookup, studyToolListener, themeMode, highlightConfig));
                            }

                        } else if (div instanceof DialogueElement) {
                            // Dialogue, block quote and list children are matched by type whatever
                            // their tag; dialogue is prefixed like the DIV widgets.
                            String smsff = div.getClassName();

                            if (smsff != null && div.getClassName().contains("ASIDEBAR")) {
                                // Do nothing
                            } else {
                                smsff = "ASIDEBAR." + div.getClassName();
                            }
                            div.setClassName(smsff);
                            ViewUtils.createDialogueView(context, AsideViewHolder.this, (DialogueElement) div, rootContainer, textSelectionListener, elementLookup, studyToolListener, themeMode, isEnabled, highlightConfig);
                        } else if (div instanceof BlockQuote) {
                            ViewUtils.bindBlockQuote(context, inflater, div, AsideViewHolder.this, rootContainer, interactiveRootLayout, textSelectionListener, isEnabled, placement, elementLookup, themeMode, studyToolListener);
                        } else if (div instanceof ListElement) {
                            // Lists go through addSidebarElement.
                            addSidebarElement(rootContainer, inflater, div);
                        } else {
                            if (TextUtils.isEmpty(div.getTagName()) == false && div.getTagName().equalsIgnoreCase("TABLE")) {
                                View tableView = inflater.inflate(R.layout.tabletag_view, null, false);
                                LinearLayout rootLayout = tableView.findViewById(R.id.tableCellsRoot);
                                View leftView = tableView.findViewById(R.id.aside_table_left_cell);
                                View rightView = tableView.findViewById(R.id.aside_table_right_cell);
                                final TableElement tableElement = ((TableElement) div);
                                applyLayoutStyle(element, rootLayout, tableElement.getTagName().toUpperCase() + "." + tableElement.getClassName());
                                if (tableElement.getRows().size() > 0) {
                                    for (TableRowElement rowElement : tableElement.getRows()) {
                                        // Example: a row with three cells styles the left cell
                                        // view from cell 0 and the right cell view from cell 1 and
                                        // then cell 2, so the last cell wins; with several rows
                                        // the last row's styles remain.
                                        for (int i = 0; i < rowElement.getCells().size(); i++) {
                                            if (i == 0)
                                                bindElementStyle(leftView, (Element) rowElement.getCells().get(i));
                                            else
                                                bindElementStyle(rightView, (Element) rowElement.getCells().get(i));
                                        }
                                    }
                                }
                                tableView.setPadding(citeItemPadding, 0, citeItemPadding, 0);
                                rootContainer.addView(tableView);
                            } else if (TextUtils.isEmpty(div.getTagName()) == false && ((div.getTagName().startsWith("H") && div.getTagName().length() == 2) || div.getTagName().startsWith("P"))) {
                                // Only these three class names gain the ASIDEBAR prefix; once
                                // prefixed they no longer match, so a repeat bind leaves them
                                // alone.
                                if ("H3".equalsIgnoreCase(div.getTagName()) && "heading3NummerEins".equalsIgnoreCase(div.getClassName())) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                } else if ("H2".equalsIgnoreCase(div.getTagName()) && "heading2NummerEins".equalsIgnoreCase(div.getClassName())) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                } else if ("paragraphNumeroUno".equalsIgnoreCase(div.getClassName())) {
                                    div.setClassName("ASIDEBAR." + div.getClassName());
                                }
                                final View rootView = inflater.inflate(R.layout.aside_header_textview, null, false);
                                LinearLayout headerLayout = rootView.findViewById(R.id.aside_header_root_layout);
                                // The row style key comes from the enclosing sidebar element1, not
                                // from div.
                                applyLayoutStyle(element, headerLayout, element1.getTagName().toUpperCase() + "." + element1.getClassName());
                                final MathMlTextView mathmlview = rootView.findViewById(R.id.header_text_row);
                                mathmlview.setContent(div, studyToolListener);
                                // Registering this holder for cursor, click, touch and long-click
                                // events routes the header into this class's callbacks; onTouch
                                // only records coordinates, so onClick and onLongClick read the
                                // position of the touch that triggered them.
                                mathmlview.setOnCursorStateChangedListener(this);
                                mathmlview.setThemeMode(themeMode);
                                // The resource_id tag is what findCitElement and
                                // applyHighlightRecursive match against.
                                mathmlview.setTag(R.string.resource_id, div.getResourceId());
                                mathmlview.setOnClickListener(this);
                                mathmlview.setOnTouchListener(this);
                                mathmlview.setOnLongClickListener(this);
                                mathmlview.setAppDesignType(getDesignVariant());
                                mathmlview.setHighlightConfig(highlightConfig);
                                bindElementStyle(mathmlview, div);

                                // A header whose model is not a Text throws here and is caught by
                                // the loop's ClassCastException handler.
                                String headerText = ((Text) div).getText();
                                if (headerText != null) {
                                    ArrayList<MathParams> mathParams = ((Text) div).getMathParams();
                                    // Empty lists replace missing ones, so the placeholder passes
                                    // and the size checks below never see null.
                                    if (mathParams == null) {
                                        ((Text) div).setMathParams(new ArrayList<MathParams>());
                                    }
                                    ArrayList<InlineImageParams> imageList = ((Text) div).getImageList();
                                    if (imageList == null) {
                                        ((Text) div).setImageList(new ArrayList<InlineImageParams>());
                                    }
                                    // Math and inline images are swapped for placeholders and
                                    // footnotes processed, and the result is written back into the
                                    // model's text.
                                    headerText = ViewUtils.replaceMathWithPlaceholders(((Text) div).getText(), ((Text) div).getMathParams());
                                    headerText = ViewUtils.replaceImagesWithPlaceholders(headerText, ((Text) div).getImageList());
                                    ((Text) div).setText(ViewUtils.processFootnotes(headerText, elementLookup));
                                    applyListMarker(null, mathmlview, (Text) div, "TextViewHolder");
                                    // sm captures the view's text after applyListMarker but before
                                    // math and image rendering; it is the base string handed to
                                    // SyleVikSpotlight.
                                    String sm = mathmlview.getText().toString();
                                    ViewUtils.processMath(context, AsideViewHolder.this, ((Text) div).getText(), ((Text) div).mathParamsMap, mathmlview, ((Text) div).getMathParams(), themeMode, studyToolListener, true, bookPathProvider);
                                    ViewUtils.processInlineImages(context, AsideViewHolder.this, ((Text) div).getText(), ((Text) div).inlineImages, mathmlview, ((Text) div).getImageList(), themeMode, studyToolListener, true, bookPathProvider);

                                    // Links are computed from headerText, the placeholder text
                                    // from before the footnote pass, run through processFootnotes
                                    // again.
                                    ViewUtils.addHyperLinks(context, ViewUtils.processFootnotes(headerText, elementLookup), mathmlview, themeMode, studyToolListener);
                                    // Offsets are mapped only when the text has math or images, or
                                    // the view text holds the marker character tested here, and
                                    // the element also carries MathML text; the results are then
                                    // copied into the view.
                                    if (((Text) div).getMathParams().size() > 0 || mathmlview.getText().toString().contains("\u25f3") || ((Text) div).getImageList().size() > 0) {
                                        if (((Text) div).getMathml() != null && ((Text) div).getMathml().getMathmlText() != null) {
                                            SyleVikSpotlight.applyMathData(((Text) div).getMathml(), sm, ((Text) div).getMathParams());
                                            SyleVikSpotlight.mapSentences(sm, ((Text) div).getMathml().getMathmlText(), (Text) div);
                                            mathmlview.setOffset(((Text) div).getStartRange());
                                            mathmlview.setSyleVikWordOffset(((Text) div).getIndexMap());
                                            mathmlview.setSentenceMathmlOffset(((Text) div).getEndRange());
                                        }

                                    }
                                }
                                // Two header classes keep their layout unpadded; all others get
                                // citeItemPadding on both sides.
                                if (!"heading5NummerEinsSidebar04".equalsIgnoreCase(div.getClassName()) && !"heading3ActivityLabel".equalsIgnoreCase(div.getClassName())) {
                                    headerLayout.setPadding(citeItemPadding, 0, citeItemPadding, 0);
                                }

                                rootContainer.addView(rootView);

                            } else if (div instanceof LearningObjectiveElement) {
                                // Learning objectives receive this holder as highlight listener
                                // and parent holder, plus the bind's own isInteractive argument.
                                LearningObjectiveView learningObjectiveView = new LearningObjectiveView(context);
                                learningObjectiveView.setCustomViewHighlightListener(this);
                                learningObjectiveView.setTextSelectionListner(textSelectionListener);
                                learningObjectiveView.setAppDesignType(getDesignVariant());
                                learningObjectiveView.setHighlightConfig(highlightConfig);
                                learningObjectiveView.bindElement(div, isEnabled, scale, isFullWidth, this, isInteractive, lineSpacing, highlightConfig);
                                rootContainer.addView(learningObjectiveView);
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {
                CiteLogger.logThrowable("AsideElementViewHolder", "Exception", e);
            }
        }
        // After rebuilding, the page number is hidden, highlight icons left from a previous
        // element are cleared, and an existing view map is marked for rebuild.
        pageNumberView.setVisibility(View.GONE);
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
        if (viewMap != null)
            viewMapDirty = true;

    }


    /**
     * Re-applies text scaling with the fontScale from the last bind; values of -1 or below skip
     * scaling.
     */
    @Override
    public void clearState() {
        if (fontScale > -1)
            ViewUtils.scaleViewText(itemView, fontScale, fullWidth);
    }

    /**
     * The value returned is a selection color, and the first child, in order, that settles it
     * wins. A text row or list item answers only if its default selection color equals the design
     * default; any listed custom view answers with the design default; a learning objective with
     * its own default color; 0 when no child answers.
     */
    @Override
    protected int getLayoutType() {
        if (rootContainer != null) {
            int count = rootContainer.getChildCount();
            for (int index = 0; index < count; index++) {
                if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                    if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                        ViewGroup tableLayout = (LinearLayout) rootContainer.getChildAt(index);
                        if (tableLayout.getId() == R.id.root_aside) {
                            if (tableLayout.getChildCount() > 0) {
                                View succeedingChild = tableLayout.getChildAt(0);
                                if (succeedingChild instanceof LinearLayout) {
                                    ViewGroup aside = (LinearLayout) succeedingChild;
                                    if (aside.getChildCount() > 0) {
                                        View nextView = aside.getChildAt(0);
                                        if (nextView instanceof SelectableTextView) {
                                            SelectableTextView selectableTextView = (SelectableTextView) nextView;
                                            if (selectableTextView.getDefaultSelectionColor() == ViewUtils.defaultSelectionColor(getDesignVariant())) {
                                                return selectableTextView.getDefaultSelectionColor();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A root_aside row whose color differs falls through these checks without
                    // returning, and the loop moves on.
                    if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                        LinearLayout tableLayout1 = (LinearLayout) rootContainer.getChildAt(index);
                        if (tableLayout1.getId() == R.id.list_item) {
                            if (tableLayout1.getChildCount() > 1 && tableLayout1.getChildAt(1) instanceof SelectableTextView) {
                                SelectableTextView selectableTextView1 = (SelectableTextView) tableLayout1.getChildAt(1);
                                if (selectableTextView1.getDefaultSelectionColor() == ViewUtils.defaultSelectionColor(getDesignVariant())) {
                                    return selectableTextView1.getDefaultSelectionColor();
                                }
                            }
                        }
                    }

                    if (rootContainer.getChildAt(index) instanceof FigureView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof FlashcardView2)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof TimelineView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof VideoView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof SurveyView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof GraphView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof SlideShowView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof UcaView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof DialogueView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof HtmlTableView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                    else if (rootContainer.getChildAt(index) instanceof LearningObjectiveView)
                        return ((LearningObjectiveView) rootContainer.getChildAt(index)).getDefaultSelectionColor();


                } else {
                    if (rootContainer.getChildAt(index) instanceof PoetryView)
                        return ViewUtils.defaultSelectionColor(getDesignVariant());
                }
            }
        }
        return 0;
    }

    /**
     * Uses borderEnabled, the isInteractive flag from the last bind.
     */
    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(itemView, borderEnabled);
    }

    @Override
    protected Element getElement() {
        return asideElement;
    }

    @Override
    public void applyLineSpacing() {

        ViewUtils.scaleLineSpacing(context, itemView, lineSpacing);

    }

    /**
     * Finds the top-level child holding view. If another child follows it, the selection is handed
     * on, and when nothing takes it canEditAt is called with offset 0 and empty text. If no child
     * follows or the view is not found, nothing happens; activeTextView is not updated here.
     */
    @Override
    public void onTextSelected(View view, SelectableTextView selectableTextView) {
        int index = indexOfRootChild(view);
        if (index != -1) {
            if (rootContainer.getChildCount() > index + 1) {
                if (!applyHighlightToNextView(index, selectableTextView))
                    textSelectionListener.canEditAt(getAdapterPosition(), 0, "");
            }
        }

    }

    @Override
    public void onSelectionHandleMoved(final SelectableTextView selectableTextView, int fromX, int fromY, int toX, int toY) {
        // Acts only while the cursor sits at the end of the view; other handle moves are ignored.
        if (!selectableTextView.isCursorAtEnd()) {
            return;
        }
        // Orders the cursor ends so backward drags still give a valid substring; example: start 20
        // and end 8 give start 8, end 20 and the text in between.
        int start = selectableTextView.getCursorSelection().getStart() < selectableTextView.getCursorSelection().getEnd() ?
                selectableTextView.getCursorSelection().getStart() : selectableTextView.getCursorSelection().getEnd();
        int end = selectableTextView.getCursorSelection().getEnd() > selectableTextView.getCursorSelection().getStart() ?
                selectableTextView.getCursorSelection().getEnd() : selectableTextView.getCursorSelection().getStart();
        activeTextView = selectableTextView;
        // With an ElementClickListener set, the position reported to canEditAt is -1; otherwise it
        // is the adapter position.
        int position = selectionListener != null ? -1 : getAdapterPosition();
        int index = indexOfRootChild(selectableTextView);
        // The selection is handed to the following child when there is one that can take it;
        // otherwise, or when this is the last child or the view's row is not found, the selected
        // text is offered to canEditAt and the cursor flag is cleared if it agrees.
        if (index != -1) {
            if (rootContainer.getChildCount() > index + 1) {
                if (!applyHighlightToNextView(index, selectableTextView)) {
                    if (textSelectionListener.canEditAt(position, end, selectableTextView.getText().toString().substring(start, end))) {
                        selectableTextView.setCursorFlag(false);
                    }
                }
            } else {
                if (textSelectionListener.canEditAt(position, end, selectableTextView.getText().toString().substring(start, end))) {
                    selectableTextView.setCursorFlag(false);
                }
            }
        } else {
            if (textSelectionListener.canEditAt(position, end, selectableTextView.getText().toString().substring(start, end))) {
                selectableTextView.setCursorFlag(false);
            }
        }
    }

    @Override
    public void onTextDeselected(SelectableTextView selectableTextView) {
        // The deselected view still becomes the active one, so isSelectable reports its cursor
        // state afterwards.
        activeTextView = selectableTextView;
    }

    /**
     * Reports the ordered range, the highlight id found there, the touch point and the selected
     * text to the listener; the flag before the text is always false here.
     */
    @Override
    public void onSelectionHandleStateChanged(SelectableTextView selectableTextView, int touchX, int touchY, boolean isStart) {
        int start = selectableTextView.getCursorSelection().getStart() < selectableTextView.getCursorSelection().getEnd() ?
                selectableTextView.getCursorSelection().getStart() : selectableTextView.getCursorSelection().getEnd();
        int end = selectableTextView.getCursorSelection().getEnd() > selectableTextView.getCursorSelection().getStart() ?
                selectableTextView.getCursorSelection().getEnd() : selectableTextView.getCursorSelection().getStart();
        textSelectionListener.onTextSelected(getHighlightIdAt(selectableTextView, start, end), start, end, touchX, touchY, false, selectableTextView.getText().toString().substring(start, end), isStart);
    }

    /**
     * Starts a selection at the first child able to take one, storing selectionColor first. Custom
     * views receive the color, most with a null previous view, and the loop stops with null
     * returned; a text row qualifies only if its collapsed cursor sits at offset 0, and then its
     * highlight info is returned after the citation event. Rows failing that test are passed over;
     * null means no child started.
     */
    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        this.selectionColor = selectionColor;
        if (rootContainer != null) {
            int count = rootContainer.getChildCount();
            for (int index = 0; index < count; index++) {

                if (rootContainer.getChildAt(index) instanceof FigureView) {
                    ((FigureView) rootContainer.getChildAt(index)).handleCursorSelection(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof FlashcardView2) {
                    ((FlashcardView2) rootContainer.getChildAt(index)).advanceHighlight(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof SurveyView) {
                    ((SurveyView) rootContainer.getChildAt(index)).moveToNextSelection(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof GraphView) {
                    ((GraphView) rootContainer.getChildAt(index)).updateSelection(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof UcaView) {
                    ((UcaView) rootContainer.getChildAt(index)).applySelectionColor(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof SlideShowView) {
                    ((SlideShowView) rootContainer.getChildAt(index)).updateSelection(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof TimelineView) {
                    ((TimelineView) rootContainer.getChildAt(index)).advanceSelection(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof VideoView) {
                    ((VideoView) rootContainer.getChildAt(index)).applySelectionColor(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof HtmlTableView) {
                    ((HtmlTableView) rootContainer.getChildAt(index)).selectNextHighlight(null, selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof PoetryView) {
                    ((PoetryView) rootContainer.getChildAt(index)).applySelectionColor(selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof DialogueView) {
                    ((DialogueView) rootContainer.getChildAt(index)).setSelectionColor(selectionColor);
                    break;
                } else if ((rootContainer.getChildAt(index) instanceof LearningObjectiveView)) {
                    ((LearningObjectiveView) (rootContainer.getChildAt(index))).setSelectionColor(selectionColor);
                    break;
                } else if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                    LinearLayout tableLayout = (LinearLayout) rootContainer.getChildAt(index);
                    if (tableLayout.getId() == R.id.root_aside && tableLayout.getChildCount() > 0 && tableLayout.getChildAt(0) instanceof LinearLayout) {
                        ViewGroup aside = (LinearLayout) tableLayout.getChildAt(0);
                        if (aside.getChildCount() > 0 && aside.getChildAt(0) instanceof SelectableTextView) {
                            SelectableTextView selectableTextView = (SelectableTextView) aside.getChildAt(0);
                            if (isCursorAtStart(selectableTextView)) {
                                selectableTextView.setDefaultSelectionColor(selectionColor);
                                selectableTextView.setThemeMode(themeMode);
                                HighlightInfo highlightInfo = createHighlightInfo(0, 0, selectableTextView);
                                activeTextView = selectableTextView;
                                CITElement element = ViewUtils.applyTextToCitation(findCitElement(selectableTextView), selectableTextView);
                                textSelectionListener.highlightElement(element, highlightInfo);
                                return highlightInfo;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the second argument as selectionColor and passes it unchanged to selectTextRange,
     * which returns the view drawn in; only a text view becomes active.
     */
    @Override
    protected View drawHighlight(String tag, int fromPosition, int startOffset, int endOffset) {
        this.selectionColor = fromPosition;
        View view = selectTextRange(rootContainer, tag, fromPosition, startOffset, endOffset);
        if (view instanceof SelectableTextView) {
            activeTextView = (SelectableTextView) view;
        }
        return view;
    }

    /**
     * Ignored while GlobalState is disabled. The view is cast to SelectableTextView, since only
     * header text views register this listener.
     */
    @Override
    public void onClick(View view) {
        if (!GlobalState.isEnabled()) {
            return;
        }

        final SelectableTextView selectableTextView = (SelectableTextView) view;
        // A highlight color of 0 is fully transparent in Android's color encoding.
        selectableTextView.setHighlightColor(0);
        // Touch coordinates from onTouch are turned into a character offset and the stored
        // selection at that offset.
        int position = selectableTextView.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selectionInfo = selectableTextView.getSelectionAt(position);
        if (selectionInfo.offsetInSelection(position)) {
            int start = selectionInfo.getStart() < selectionInfo.getEnd() ? selectionInfo.getStart() : selectionInfo.getEnd();
            int end = selectionInfo.getEnd() > selectionInfo.getStart() ? selectionInfo.getEnd() : selectionInfo.getStart();
            int color = selectableTextView.getSelectionColor(start, end);
            // Selections whose color differs from the design default open the definition with the
            // flag true; those in the default color pass false.
            if (color != ViewUtils.defaultSelectionColor(getDesignVariant())) {
                textSelectionListener.showDefinition(getHighlightIdAt(selectableTextView, start, end), rawTouchX, rawTouchY, true, selectableTextView.getText().toString().substring(start, end));
            } else {
                textSelectionListener.showDefinition(getHighlightIdAt(selectableTextView, start, end), rawTouchX, rawTouchY, false, selectableTextView.getText().toString().substring(start, end));
            }
            if (VerticalBarDrawer.isEnabled()) {
                String resourceId = getHighlightIdAt(selectableTextView, start, end);
                textSelectionListener.onLabelChosen(getAdapterPosition(), resourceId);
            }
        } else {
            // Tapping outside any stored selection turns selection mode off.
            textSelectionListener.setSelectionActive(false);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // During a pinch gesture the long click is not consumed.
        if (PinchZoomDetector.Companion.isPinching()) {
            return false;
        }
        // Every other long click returns true, consuming the event, after switching selection mode
        // on.
        if (selectionListener != null) {
            selectionListener.onElementClicked(AsideViewHolder.this);
        }
        textSelectionListener.setSelectionActive(true);
        final SelectableTextView selectableTextView = (SelectableTextView) view;
        int position = selectableTextView.getOffsetForCoordinate(touchX, touchY);
        SelectionInfo selectionInfo = selectableTextView.getSelectionAt(position);
        boolean isHit = selectionInfo.offsetInSelection(position);
        CITElement citElement = findCitElement(selectableTextView);
        // A long press on an existing selection, while the holder is enabled, copies its highlight
        // unless it is an instructor note; otherwise a new selection begins if a citation element
        // exists and highlighting was enabled at bind.
        if (isHit && isEnabled()) {
            int start = selectionInfo.getStart() < selectionInfo.getEnd() ? selectionInfo.getStart() : selectionInfo.getEnd();
            int end = selectionInfo.getEnd() > selectionInfo.getStart() ? selectionInfo.getEnd() : selectionInfo.getStart();
            HighlightDetail highlightDetail = getHighlightDetailAt(selectableTextView, start, end);
            if (highlightDetail != null && !highlightDetail.isInstructorNote()) {
                textSelectionListener.copyElement(getElement(), highlightDetail.getHighlightId());
            }
        } else if (citElement != null && highlightEnabled) {
            // New selections always start in the design default color, which also becomes
            // selectionColor.
            int color = ViewUtils.defaultSelectionColor(getDesignVariant());
            selectionColor = color;
            selectableTextView.setDefaultSelectionColor(color);
            selectableTextView.setThemeMode(themeMode);
            // The info returned by createHighlightInfo is not kept; the range below is read back
            // from the view's cursor selection.
            createHighlightInfo(touchX, touchY, selectableTextView);
            int start = selectableTextView.getCursorSelection().getStart();
            int end = selectableTextView.getCursorSelection().getEnd();
            int selectionStart = start < end ? start : end;
            int selectionEnd = end > start ? end : start;
            // The element's count is set from the view's typeface style before the menu is shown.
            citElement.setCount(ViewUtils.getTypefaceStyle(selectableTextView));

            textSelectionListener.showSelectionMenu(citElement, selectionStart, selectionEnd, rawTouchX, rawTouchY, selectableTextView.getText().toString().substring(selectionStart, selectionEnd), true, selectableTextView.getText());
            activeTextView = selectableTextView;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Records both local and screen coordinates for later click handling; returning false
        // leaves the event to the view, so click and long click still fire.
        touchX = (int) motionEvent.getX();
        touchY = (int) motionEvent.getY();
        rawTouchX = (int) motionEvent.getRawX();
        rawTouchY = (int) motionEvent.getRawY();
        return false;
    }

    /**
     * Null highlights are ignored; the flashcard icon goes into flashcardIconContainer, with the
     * background layout found in itemView.
     */
    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        if (highlight != null) {
            addFlashcardIcon(context, rootContainer, (ViewGroup) itemView.findViewById(R.id.background_layout), flashcardIconContainer, highlight, textSelectionListener);
        }
    }

    /**
     * Restores cursors on views whose default selection color matches selectionColor: text rows,
     * list item texts and block quote children. Each custom view then resets its own selection
     * state, and among children that are not LinearLayouts only poetry is refreshed; each child is
     * handled by one branch at most.
     */
    @Override
    protected void hideHighlights() {
        if (rootContainer != null) {
            int count = rootContainer.getChildCount();
            for (int index = 0; index < count; index++) {
                if (rootContainer.getChildAt(index) instanceof LinearLayout) {
                    LinearLayout tableLayout = (LinearLayout) rootContainer.getChildAt(index);
                    if (tableLayout.getId() == R.id.root_aside && tableLayout.getChildCount() > 0 && tableLayout.getChildAt(0) instanceof LinearLayout) {
                        ViewGroup aside = (LinearLayout) tableLayout.getChildAt(0);
                        if (aside.getChildCount() > 0 && aside.getChildAt(0) instanceof SelectableTextView
                                && ((SelectableTextView) aside.getChildAt(0)).getDefaultSelectionColor() == selectionColor) {
                            ((SelectableTextView) aside.getChildAt(0)).setCursorFlag(true);
                            continue;
                        }
                    }

                    LinearLayout tableLayout1 = (LinearLayout) rootContainer.getChildAt(index);
                    if (tableLayout1.getId() == R.id.list_item && tableLayout1.getChildCount() > 1
                            && tableLayout1.getChildAt(1) instanceof SelectableTextView
                            && ((SelectableTextView) tableLayout1.getChildAt(1)).getDefaultSelectionColor() == selectionColor) {
                        ((SelectableTextView) tableLayout1.getChildAt(1)).setCursorFlag(true);
                    } else {
                        LinearLayout tableLayout2 = (LinearLayout) rootContainer.getChildAt(index);
                        if (tableLayout2.getId() == R.id.blockQuoteParent && tableLayout2.getChildCount() > 1) {
                            View viewChild = tableLayout2.getChildAt(1);
                            if (viewChild instanceof LinearLayout && viewChild.getId() == R.id.parentLayout) {
                                for (int i = 0; i < ((LinearLayout) viewChild).getChildCount(); i++) {
                                    if (((LinearLayout) viewChild).getChildAt(i) instanceof SelectableTextView) {
                                        if (((SelectableTextView) ((LinearLayout) viewChild).getChildAt(i)).getDefaultSelectionColor() == selectionColor)
                                            ((SelectableTextView) ((LinearLayout) viewChild).getChildAt(i)).setCursorFlag(true);
                                    }
                                }
                            }
                        } else if (rootContainer.getChildAt(index) instanceof FigureView)
                            ((FigureView) rootContainer.getChildAt(index)).restoreCursorState();
                        else if (tableLayout2 instanceof FlashcardView2) {
                            ((FlashcardView2) tableLayout2).resetHighlightState();
                        } else if (tableLayout2 instanceof SurveyView)
                            ((SurveyView) tableLayout2).clearSelections();
                        else if (tableLayout2 instanceof GraphView)
                            ((GraphView) tableLayout2).clearSelectionHighlights();
                        else if (tableLayout2 instanceof UcaView)
                            ((UcaView) tableLayout2).clearSelections();
                        else if (tableLayout2 instanceof SlideShowView)
                            ((SlideShowView) tableLayout2).resetSelectionState();
                        else if (tableLayout2 instanceof TimelineView)
                            ((TimelineView) tableLayout2).resetHighlights();
                        else if (tableLayout2 instanceof VideoView)
                            ((VideoView) tableLayout2).clearHighlightSelection();
                        else if (rootContainer.getChildAt(index) instanceof LearningObjectiveView)
                            ((LearningObjectiveView) rootContainer.getChildAt(index)).showCursors();
                        else if (rootContainer.getChildAt(index) instanceof DialogueView)
                            ((DialogueView) rootContainer.getChildAt(index)).restoreSelections();
                        else if (rootContainer.getChildAt(index) instanceof HtmlTableView)
                            ((HtmlTableView) rootContainer.getChildAt(index)).resetSelectionState();
                    }
                } else {
                    if (rootContainer.getChildAt(index) instanceof PoetryView) {
                        ((PoetryView) rootContainer.getChildAt(index)).refreshSelectionHighlights();
                    }
                }
            }
        }
    }

    /**
     * Draws highlight by walking rootContainer once per selected resource id, then clears
     * activeTextView. The note bar container is emptied first when vertical bars are on and the
     * highlight has a note, so old bars go before new ones are drawn. Example: ids A and B give
     * two walks from child 0, and a custom view met before A's row receives the highlight in both
     * walks.
     */
    @Override
    protected void removeHighlight(CITHighlight highlight) {
        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded()) {
            if (getNoteIndicatorContainer() != null)
                getNoteIndicatorContainer().removeAllViews();
        }
        for (String id : highlight.getSelectedResourceIds()) {
            applyHighlightRecursive(highlight, id, 0, highlight.getSelectedResourceIds());
        }
        activeTextView = null;
    }

    /**
     * Runs a search-term highlight over each text row and learning objective; other children are
     * skipped. The assignments inside the condition happen only after the preceding instanceof
     * tests pass, because && short-circuits.
     */
    @Override
    protected void setFilter(String tag) {

        for (int i = 0; i < rootContainer.getChildCount(); i++) {
            LinearLayout tableLayout;
            ViewGroup aside;
            if (rootContainer.getChildAt(i) instanceof LinearLayout
                    && (tableLayout = (LinearLayout) rootContainer.getChildAt(i)).getId() == R.id.root_aside
                    && tableLayout.getChildCount() > 0 && tableLayout.getChildAt(0) instanceof LinearLayout
                    && (aside = (LinearLayout) tableLayout.getChildAt(0)).getChildCount() > 0
                    && aside.getChildAt(0) instanceof SelectableTextView) {
                SelectableTextView selectableTextView = (SelectableTextView) aside.getChildAt(0);
                highlightSearchTerm(selectableTextView, tag);
            } else if (rootContainer.getChildAt(i) instanceof LearningObjectiveView) {
                ((LearningObjectiveView) rootContainer.getChildAt(i)).notifyHighlightText(tag);
            }
        }
    }

    /**
     * Null highlights are ignored; social post icons go into socialPostIconContainer.
     */
    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        if (highlight != null) {
            addSocialPostIcons(context, rootContainer, (ViewGroup) itemView.findViewById(R.id.background_layout), socialPostIconContainer, highlight, textSelectionListener);
        }
    }

    /**
     * False until a text view has become active, and again after removeHighlight clears it.
     */
    @Override
    protected boolean isSelectable() {
        if (activeTextView != null) {
            return activeTextView.isCursorActive();
        } else {
            return false;
        }
    }

}
