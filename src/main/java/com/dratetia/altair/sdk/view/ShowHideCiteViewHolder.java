/*
 * Binds a show/hide element into a ShowHideView and passes it the bind-time settings, listeners,
 * page number, highlight and filter calls. The holder also tracks the inner element holder last
 * reported through onElementClicked. It forwards selection, highlight hiding and selectability to
 * that inner holder, and a newly clicked holder hides the previous one's highlights. On text
 * deselection it records the text view and the question or answer container that encloses it. One
 * create overload adds the row to the parent itself, while the other leaves that to the caller.
 */
package com.dratetia.altair.sdk.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.ShowHideElement;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView;

import app.content.view.CiteConstants;

import assessment.ui2.ProgramKind;

import chatbot.listeners.ItemClickListener;
import chatbot.listeners.TextSelectionListener;
import chatbot.listeners.ElementClickListener;

import gl.CursorStateListener;
import app.selection.SelectionActionListener;
import app.model3.CitPageNumber;

public class ShowHideCiteViewHolder extends ElementViewHolder implements TextSelectionListener, CursorStateListener, ElementClickListener {
    private float lineSpacing;
    /**
     * Set to the color index given to selectElement; until then it holds
     * CiteConstants.colorSkyBlue.
     */
    private int highlightType = CiteConstants.colorSkyBlue;
    private ShowHideView showHideView;
    private SelectionActionListener textSelectionListener;
    private ItemClickListener interactionContext;
    private ProgramKind imageLoader;
    private String resourceId;
    private ShowHideElement showHideElement;
    /**
     * Inner holder last passed to onElementClicked; stays null until the first such call.
     */
    private ElementViewHolder nestedViewHolder;

    /**
     * Set only by findContentContainer; if the deselected text view lies outside both containers,
     * the earlier value is kept.
     */
    private LinearLayout questionAnswerLayout;
    private SelectableTextView selectedTextView;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private NVPEmbeddedView.PipCallback pipCallback;

    /**
     * interactiveAnnotable is first set from productionMode here, and setAnnotationFlag can
     * overwrite it later.
     */
    private ShowHideCiteViewHolder(View itemView, SelectionActionListener listener, ItemClickListener interactionContext,
                                   ProgramKind imageLoader, String resourceId, boolean productionMode, NVPEmbeddedView.PipCallback pipCallback) {
        super(itemView);
        this.textSelectionListener = listener;
        showHideView = itemView.findViewById(R.id.show_hide_view);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        this.interactionContext = interactionContext;
        this.imageLoader = imageLoader;
        this.resourceId = resourceId;
        this.interactiveAnnotable = productionMode;
        this.pipCallback = pipCallback;
    }

    /**
     * Styling runs only when the element has a subtitle: a class name "note" becomes
     * "ASIDEBAR.note", while any name already containing "ASIDEBAR" is left as it is, so rebinding
     * never adds the prefix twice.
     */
    private void prefixAsideBarType(Element cssClsElement) {
        if (!TextUtils.isEmpty(cssClsElement.getSubtitle())) {
            cssClsElement.setClassName(cssClsElement.getClassName() != null && cssClsElement.getClassName()
                    .contains("ASIDEBAR") ? cssClsElement.getClassName() : "ASIDEBAR." + cssClsElement.getClassName());
            bindElementStyle(showHideView, cssClsElement);
        }
    }

    // Walks up the view tree until the question or answer container holding the text view is found.
    private void findContentContainer(SelectableTextView selectableTextView) {
        // The loop below expects the text view to sit inside the question or answer container. It
        // stops when one of them is reached or the top of the tree is passed.
        if (selectableTextView == null) {
            return;
        }

        ViewParent parent = selectableTextView.getParent();
        if (parent != null) {
            Boolean result = Boolean.FALSE;
            // On a match the loop ends with result TRUE; otherwise it climbs until getParent
            // returns null and leaves questionAnswerLayout untouched.
            while (!result && parent != null) {
                if (parent == showHideView.getQuestionContainer() || parent == showHideView.getAnswerContainer()) {
                    result = Boolean.TRUE;
                    // The cast relies on both containers from showHideView being LinearLayouts.
                    questionAnswerLayout = (LinearLayout) parent;
                } else {
                    parent = parent.getParent();
                }
            }
        }
    }

    /**
     * Read by bindElement and passed to showHideView.setInteractiveAnnotabale; it takes effect
     * only on the next bind.
     */
    private boolean interactiveAnnotable;

    public static ShowHideCiteViewHolder create(ViewGroup parent, SelectionActionListener listener, ItemClickListener interactionContext,
                                                ProgramKind imageLoader, String resourceId, boolean productionMode, NVPEmbeddedView.PipCallback pipCallback) {
        FrameLayout root = createContainer(parent);
        // Because inflate is given a root, it attaches the layout to the container from
        // createContainer and returns that container, which then becomes the holder's itemView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_show_hide, root);
        parent.addView(view);
        return new ShowHideCiteViewHolder(view, listener, interactionContext, imageLoader, resourceId, productionMode, pipCallback);
    }

    /** The page list's form (ContentAdapter): no interaction context, and the row is left for the list to attach. */
    public static ShowHideCiteViewHolder create(ViewGroup parent, SelectionActionListener listener) {
        // The inflated row is not added to parent, and annotation stays off until
        // setAnnotationFlag is called.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_show_hide, createContainer(parent));
        return new ShowHideCiteViewHolder(view, listener, null, null, null, false, null);
    }

    /** Whether the show/hide's content may be annotated (ViewUtils.bindWidgetView hands it in). */
    public void setAnnotationFlag(Boolean annotationFlag) {
        // A null flag counts as false.
        this.interactiveAnnotable = Boolean.TRUE.equals(annotationFlag);
    }

    public ElementViewHolder getNestedViewHolder() {
        return nestedViewHolder;
    }

    @Override
    protected void bindAnnotation(CitPageNumber currentPageNumber) {
        showHideView.bindPageNumber(this, currentPageNumber);
    }

    @Override
    protected void addHighlight(CITHighlight highlight) {
        showHideView.applyHighlight(highlight);
    }

    @Override
    public void bindElement(Element element, boolean isAttachElement, float scaleValue, boolean isFlashCardEnable, boolean isAllCaps, float lineSpacing, HighlightConfig highlightConfig0) {
        // The prefix is applied before the cast, so the element is styled even if it is not a
        // ShowHideElement and the next line throws ClassCastException.
        prefixAsideBarType(element);
        this.showHideElement = (ShowHideElement) element;
        this.lineSpacing = lineSpacing;
        showHideView.setScaleValue(scaleValue);
        showHideView.setFlashCardEnabled(isFlashCardEnable);
        showHideView.setAllCapsValue(isAllCaps);
        showHideView.setHighlightConfig(highlightConfig0);
        showHideView.setThemeMode(themeMode);
        showHideView.setInteractiveTapListener(studyToolListener);
        showHideView.setTextSelectionListerner(this.textSelectionListener);
        showHideView.setCustomHighlightListener(this);
        showHideView.setPipCallback(pipCallback);
        showHideView.setParseListener(elementLookup);
        showHideView.setInteractiveAnnotabale(interactiveAnnotable);
        showHideView.setStateChangeListener(getViewStateListener());
        showHideView.setAppDesignType(getDesignVariant());
        showHideView.setShowHideHighlightListener(this);
        showHideView.setResourceContext(interactionContext, imageLoader, resourceId);
        // Every setter above runs before showHideView.bindElement, so any setting it reads is
        // already current for this element.
        showHideView.bindElement(this, showHideElement);
        showHideView.setBrisaBexImageResourceId(getAiStudyToolIconResourceId());
        showHideView.applyViewConfig(getHighlightConfig());

        // Clearing both icon containers keeps a reused row from showing icons left over from its
        // previous element.
        flashcardIconContainer.removeAllViews();
        socialPostIconContainer.removeAllViews();
    }

    @Override
    public void clearState() {
        showHideView.refreshContent();
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    public void applyCharacterCase() {
        showHideView.releaseContent();
    }

    @Override
    protected Element getElement() {
        return showHideElement;
    }

    @Override
    public void onElementClicked(@NonNull ElementViewHolder elementViewHolder) {
        // Clicking the same inner holder again does not hide its highlights; only a switch to
        // another holder hides the old one's.
        if (nestedViewHolder != null && nestedViewHolder != elementViewHolder) {
            nestedViewHolder.hideHighlights();
        }

        nestedViewHolder = elementViewHolder;
    }

    @Override
    public void applyLineSpacing() {
        // Uses the value stored by the last bindElement; before any bind the float default 0 is
        // passed.
        showHideView.setLineSpacing(lineSpacing);
    }

    /**
     * Selection start, handle movement and handle state changes are ignored; only deselection is
     * recorded here.
     */
    @Override
    public void onTextSelected(@NonNull View view, SelectableTextView selectableTextView) {

    }

    @Override
    public void onSelectionHandleMoved(SelectableTextView selectableTextView, int selectionStart, int selectionEnd, int cursorX, int cursorY) {

    }

    @Override
    public void onTextDeselected(SelectableTextView selectableTextView) {
        findContentContainer(selectableTextView);
        this.selectedTextView = selectableTextView;
    }

    @Override
    public void onSelectionHandleStateChanged(SelectableTextView selectableTextView, int selectionStart, int selectionEnd, boolean isExtended) {

    }

    @Override
    protected HighlightInfo selectElement(int colorIndex) {
        // The nested result is discarded, and this holder always returns null after storing the
        // color index.
        if (nestedViewHolder != null) {
            nestedViewHolder.selectElement(colorIndex);
        }
        highlightType = colorIndex;
        return null;
    }

    @Override
    protected View drawHighlight(String selectedText, int colorIndex, int resourceId, int highlightCount) {
        return null;
    }


    @Override
    protected void showTopHighlight(CITHighlight highlight) {

    }

    @Override
    protected void hideHighlights() {
        // Only the current inner holder is affected; the holder's own showHideView content is not
        // touched here.
        if (nestedViewHolder != null) {
            nestedViewHolder.hideHighlights();
        }
    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {
        showHideView.removeHighlight(citHighlight);
    }

    @Override
    protected void setFilter(String userId) {
        // The user id goes to showHideView.bindResource along with this holder.
        showHideView.bindResource(this, userId);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {

    }

    @Override
    protected boolean isSelectable() {
        // Stays false until some inner holder has been reported through onElementClicked.
        if (nestedViewHolder != null) {
            return nestedViewHolder.isSelectable();
        }
        return false;
    }
}
