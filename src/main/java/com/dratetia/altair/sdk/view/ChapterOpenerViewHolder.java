/*
 * Binds a chapter opener element into a list item whose title is drawn by a ChapterOpenerView,
 * with a transparent spacer view sized to match a separate text container. Before bindElement
 * runs, a caller supplies that text container through setContainer and the title through setTitle,
 * because binding reads both. bindElement stores the scale, case and spacing values, and
 * clearState, applyCharacterCase and applyLineSpacing later reapply them. Highlight, selection and
 * search calls from the base class go to the title view. Flashcard and social post icons are added
 * to two containers that each bind empties first.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.ChapterOpenerElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import chatbot.listeners.ImageLoadListener;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

public class ChapterOpenerViewHolder extends ElementViewHolder {
    private Context context;
    /**
     * Receives the chapter image request on every bind, along with the cache-only flag from the
     * base class.
     */
    private ImageLoadListener textListener;

    private View transparentContainer;
    /**
     * Text container set from outside through setContainer; bindElement dereferences it, so it
     * must be set before the first bind.
     */
    private LinearLayout container;
    // These variables are initialized on bind call
    private boolean transparentHidden;
    private ChapterOpenerElement chapterElement;
    private String chapterTitle;
    /**
     * Starts at -1 to mark that no bind has stored a scale yet; clearState checks this before
     * applying it.
     */
    private float scale = -1f;
    private boolean characterCase;
    private float lineSpacing;

    private ChapterOpenerView chapterTitleView;
    private LinearLayout chapterOpenerRootLayout;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private SelectionActionListener textSelectionListener;

    /**
     * Looks up the spacer, title view, root layout and both icon containers once; every later
     * method uses these fields, so the inflated layout must provide all five ids.
     */
    private ChapterOpenerViewHolder(View view, ImageLoadListener textListener,
                                    SelectionActionListener textSelectionListener) {
        super(view);
        this.context = view.getContext();
        this.textListener = textListener;
        this.transparentContainer = view.findViewById(R.id.transparent_container);
        this.chapterTitleView = view.findViewById(R.id.chapter_title_view);
        this.chapterOpenerRootLayout = view.findViewById(R.id.chapterOpenerRootLayout);
        this.flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
        this.socialPostIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
        this.textSelectionListener = textSelectionListener;
    }

    /**
     * Obtains an instance of the view holder for the ChapterOpener element.
     *
     * @param parent               The parent view group in which the view holder will hold a view.
     * @param textListener         listener to loading image based on the text.
     * @param textSelectionListener listener to notify when text selection occurs
     * @return view holder instance for the element
     */
    public static ChapterOpenerViewHolder create(ViewGroup parent, ImageLoadListener textListener,
                                                 SelectionActionListener textSelectionListener) {
        // Inflate the view for the chapter opener content
        FrameLayout containerLayout = ElementViewHolder.createContainer(parent);
        // A root is passed, so inflate attaches the layout to the container and returns the
        // container itself; the holder's item view is therefore that container, not the inner
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_chapter_opener_content,
                containerLayout);
        return new ChapterOpenerViewHolder(view, textListener, textSelectionListener);
    }

    /**
     * Any tap on the root layout turns text selection off through the listener.
     */
    private void onRootClicked(View view) {
        textSelectionListener.setSelectionActive(false);
    }

    /**
     * Returns 0 when the spacer or its layout params are missing. Before layout the value can be a
     * sizing constant such as MATCH_PARENT (-1) rather than pixels. After the layout callback in
     * bindElement it equals the text container's height, for example 240 when that container laid
     * out at 240 pixels.
     */
    public int getTransparentHeight() {
        int height = 0;
        if (transparentContainer != null) {
            ViewGroup.LayoutParams params = transparentContainer.getLayoutParams();
            if (params != null) {
                height = params.height;
            }
        }
        return height;
    }

    public FrameLayout getTitleLayout() {
        return chapterTitleView.getChapterOpenerFrame();
    }

    public void setContainer(LinearLayout textLayoutDown) {
        this.container = textLayoutDown;
    }
    public void setTitle(String title) {
        this.chapterTitle = title;
    }

    @Override
    protected void bindAnnotation(CitPageNumber citePageNumber) {
        // Nothing to update on page number. Do nothing.
    }

    @Override
    protected void addHighlight(CITHighlight citiHighlight) {
        this.chapterTitleView.showHighlight(citiHighlight);
    }

    @Override
    public void bindElement(Element element, boolean isAnnotationEnabled, float scaleFactor,
                     boolean fromQuickView, boolean isAllCaps, float lineSpacingFactor, HighlightConfig highlightConfig) {
        // Any other element type leaves the holder unchanged, so it keeps whatever was bound
        // before.
        if (element instanceof ChapterOpenerElement) {
            this.scale = scaleFactor;
            this.characterCase = isAllCaps;
            this.lineSpacing = lineSpacingFactor;
            this.transparentHidden = fromQuickView;
            // The spacer is hidden here and below, and made visible again for normal binds.
            transparentContainer.setVisibility(transparentHidden ? View.GONE : View.VISIBLE);
            this.chapterElement = ((ChapterOpenerElement) element);
            // The chapter number value is stored as the chapter image, and the same value is later
            // checked as a URL and passed to the image loader.
            this.chapterElement.setChapterImage(this.chapterElement.getChapterNumber());
            // Tags the spacer with the element so code that reads the view's tag can find the
            // element it shows.
            this.transparentContainer.setTag(R.string.tag_element, chapterElement);
            this.chapterTitleView.setAppDesignType(getDesignVariant());
            this.chapterTitleView.bind(this, chapterElement, chapterTitle,
                    fromQuickView, highlightConfig);
            this.chapterTitleView.setTextSelectionListerner(textSelectionListener);
            this.chapterTitleView.setAnnotationEnabled(isAnnotationEnabled);

            // Match the height of the transparent container to the laid out text container
            this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first layout callback, so the height is copied once
                    // per bind; each bind adds a fresh listener.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = transparentContainer.getLayoutParams();
                    // Copies the container's laid-out height in pixels onto the spacer; visibility
                    // is not changed here, so a spacer hidden earlier stays GONE with its new
                    // height.
                    params.height = container.getHeight();
                    transparentContainer.setLayoutParams(params);
                }
            });

            // When the chapter number is not a valid URL the spacer is hidden even on a normal
            // bind, overriding the visibility set above; an empty value or a bare number such as
            // "3" hides it.
            if (!URLUtil.isValidUrl(this.chapterElement.getChapterNumber())) {
                transparentContainer.setVisibility(View.GONE);
            }
            // The image load is requested whether or not the value passed the URL check.
            textListener.loadImage(chapterElement.getChapterNumber(), isCacheOnly());
            this.chapterOpenerRootLayout.setOnClickListener(this::onRootClicked);
            // Clears icons left from a previously bound element so a recycled holder does not show
            // them.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    @Override
    public void clearState() {
        // Applies the stored scale only after a bind has replaced the -1 marker: a stored 1.2 is
        // applied, while before any bind nothing happens.
        if (scale > -1) {
            chapterTitleView.setTextScale(scale);
        }
    }

    @Override
    protected int getLayoutType() {
        // Returns what ViewUtils.defaultSelectionColor yields for the current design variant.
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    @Override
    public void applyCharacterCase() {
        chapterTitleView.setCharacterCase(characterCase);
    }

    @Override
    protected Element getElement() {
        return chapterElement;
    }

    @Override
    public void applyLineSpacing() {
        this.chapterTitleView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        HighlightInfo highlightInfo = chapterTitleView.createHighlightInfo(selectionColor);
        return highlightInfo;
    }

    @Override
    protected View drawHighlight(String divId, int startIndex, int endIndex, int color) {
        return chapterTitleView.selectChapterTitle(divId, startIndex, endIndex, color);
    }

    @Override
    protected void showTopHighlight(CITHighlight citeHighlight) {
        // A null highlight adds no icon; otherwise the flashcard icon is placed in its container
        // relative to the title view, with the item view as the parent group.
        if (citeHighlight == null) {
            return;
        }
        addFlashcardIcon(context, chapterTitleView, (ViewGroup) this.itemView,
                flashcardIconContainer, citeHighlight, textSelectionListener);
    }

    @Override
    protected void hideHighlights() {
        chapterTitleView.showSelectionHandles();
    }

    @Override
    protected void removeHighlight(CITHighlight citiHighlight) {
        // Restores the highlight on the title view, passing the root layout along with it.
        chapterTitleView.restoreHighlight(citiHighlight, chapterOpenerRootLayout);
    }

    @Override
    protected void setFilter(String searchString) {
        // The search string goes to addHighlightNote on the title view.
        chapterTitleView.addHighlightNote(searchString);
    }

    @Override
    protected void showBottomHighlight(CITHighlight citiHighlight) {
        // A null highlight adds no social post icons.
        if (citiHighlight == null) {
            return;
        }
        addSocialPostIcons(context, chapterTitleView, (ViewGroup) this.itemView,
                socialPostIconContainer, citiHighlight, textSelectionListener);
    }

    @Override
    protected boolean isSelectable() {
        // The element counts as selectable only while the title view reports a selection.
        return this.chapterTitleView.hasSelection();
    }
}
