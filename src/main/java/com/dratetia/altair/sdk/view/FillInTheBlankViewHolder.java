/*
 * Shows a fill-in-the-blank element as a header, a second header, a caption, a source line and a
 * thumbnail, or shows only a placeholder layout when created with the placeholder flag. In
 * placeholder mode no child views or selection listener are looked up, so those fields stay null.
 * bindElement fills each part from the element's blanks, answer, hint and prompt, and hides any
 * part whose data is absent. It also stores the case and line spacing values that
 * applyCharacterCase and clearState later apply to the four text views. Highlighting, selection
 * and social icons are not supported: those overrides do nothing, return null or false, or only
 * empty the icon containers.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.FillInTheBlank;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;
import app.di.AppSession;

public class FillInTheBlankViewHolder extends ElementViewHolder implements View.OnClickListener {


    private Context context;

    private TextView headerView;
    private MathMlTextView header2View;
    private ImageView thumbnail;
    private MathMlTextView captionView;
    private TextView sourceView;
    private MathMlTextView pageNumberView;

    private View rootView;
    /**
     * The bound element, null until the first bind that passes the type check; getElement returns
     * it and thumbnail taps forward it.
     */
    private FillInTheBlank fillInTheBlank;
    // These variables are initialized on bind
    private float lineSpacing;
    private boolean characterCase;
    private HighlightConfig highlightConfig;
    private SelectionActionListener textSelectionListener;

    /**
     * Only the full layout has the child views, so the lookups and the listener are skipped for
     * the placeholder; rootView also stays null in that case.
     */
    private FillInTheBlankViewHolder(View view, boolean isPlaceHolder,
                                     SelectionActionListener textSelectionListener) {
        super(view);
        context = view.getContext();
        if (!isPlaceHolder) {
            this.textSelectionListener = textSelectionListener;

            headerView = view.findViewById(R.id.header1);
            header2View = view.findViewById(R.id.header2);
            thumbnail = view.findViewById(R.id.thumbnail);
            captionView = view.findViewById(R.id.caption);
            sourceView = view.findViewById(R.id.source);
            pageNumberView = view.findViewById(R.id.tv_page_number);


            rootView = view;
        }
    }

    /**
     * Obtains an instance of the placeholder view holder for the fill in the blank element.
     * Or, obtains the instance for the fill in the blank element.
     *
     * @param parent          The parent view group in which the view holder will hold a view.
     * @param isPlaceHolder   Flag indicating if the placeholder view is to be
     *                        created or the actual view is to be created.
     * @param textSelectionListener listener to notify when text selection occurs
     * @return Instance of the FillInTheBlankViewHolder
     */
    public static FillInTheBlankViewHolder create(ViewGroup parent, boolean isPlaceHolder,
                                     SelectionActionListener textSelectionListener) {
        // Inflate the placeholder or the element item view
        FrameLayout containerLayout = ElementViewHolder.createContainer(parent);
        View view;
        // Both layouts are inflated into the base class container, and inflate with a root returns
        // that root, so in either case the holder's item view is the container.
        if (isPlaceHolder) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_summary_placeholder,
                    containerLayout);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uca_element_item,
                    containerLayout);
        }
        return new FillInTheBlankViewHolder(view, isPlaceHolder, textSelectionListener);
    }


    /**
     * Forwards thumbnail taps, with the bound element, to the inherited study tool listener; does
     * nothing when no listener is set.
     */
    private void onThumbnailClicked(View view) {
        if (studyToolListener != null) {
            this.studyToolListener.onElementClicked(this.fillInTheBlank
            );
        }
    }

    /**
     * Sets the element type on a selectable text view from getLayoutType, which in this class is
     * always 0.
     */
    private void applyElementType(SelectableTextView view) {
        view.setElemetType(getLayoutType());
    }

    @Override
    protected void bindAnnotation(CitPageNumber citePageNumber) {
        // Uses the element's id and tags to apply the page number, so fillInTheBlank must already
        // be bound, since it is dereferenced here.
        applyCitPageNumber(fillInTheBlank.getId(), fillInTheBlank.getTags(), citePageNumber, pageNumberView);
    }

    @Override
    protected void addHighlight(CITHighlight citiHighlight) {
        // Not supported by this view holder. Do nothing.
    }

    @Override
    public void bindElement(Element element, boolean isAnnotationEnabled, float scaleFactor,
                     boolean fromQuickView, boolean isAllCaps, float lineSpacingFactor,
                     HighlightConfig highlightConfig) {

        // This context comes from the app session rather than the item view, and only the
        // thumbnail image load uses it.
        Context context = AppSession.getInstance().getContext();
        // Stored on every call, including calls that skip the rest of the bind.
        this.highlightConfig = highlightConfig;
        // Binds only when the view type is 1040 and the call is not from quick view; otherwise
        // nothing else changes and the holder keeps its earlier content.
        if (element.getViewType() == 1040 &&
                !fromQuickView) {
            this.characterCase = isAllCaps;
            this.lineSpacing = lineSpacingFactor;
            this.fillInTheBlank = (FillInTheBlank) element;
            // Bind the root view
            bindElementStyle(rootView, this.fillInTheBlank);

            // Bind the first header
            Text text;
            // The first blank is cast to Text. For example, a first blank of "  Paris  " is
            // trimmed and shown as "Paris". A blank that is null, has null text or holds only
            // spaces hides the header, and so does an empty blank list.
            if (this.fillInTheBlank.getBlanks().size() > 0) {
                text = (Text) this.fillInTheBlank.getBlanks().get(0);

                if (text != null && text.getText() != null && !TextUtils.isEmpty(text.getText().trim())) {
                    // Writes the trimmed text back into the model object, so later readers of that
                    // blank see it without surrounding whitespace.
                    text.setText(text.getText().trim());
                    this.headerView.setVisibility(View.VISIBLE);
                    applyTextContent(this.headerView, text);
                    this.headerView.setTag(R.string.tag_element, text);

                } else {

                    this.headerView.setVisibility(View.GONE);
                }
            } else {
                this.headerView.setVisibility(View.GONE);
            }

            // Bind the second header if it is present
            if (this.fillInTheBlank.getBlanks().size() > 1) {
                // Shown only when the list has at least two entries; entries after index 1 are not
                // displayed anywhere.
                this.header2View.setVisibility(View.VISIBLE);
                this.header2View.setContent(this.fillInTheBlank.getBlanks().get(1), this.studyToolListener);
                this.header2View.setTag(R.string.tag_element, this.fillInTheBlank.getBlanks().get(1));
            } else {
                this.header2View.setVisibility(View.GONE);
            }

            // The answer is cast to Text to test its text; the caption appears only when that text
            // is non-empty.
            if (this.fillInTheBlank.getAnswer2() != null && !TextUtils.isEmpty(((Text) fillInTheBlank.getAnswer2()).getText())) {
                this.captionView.setVisibility(View.VISIBLE);
                this.captionView.setContent(fillInTheBlank.getAnswer2(), this.studyToolListener);
                this.captionView.setTag(R.string.tag_element, fillInTheBlank.getAnswer2());

            } else {
                this.captionView.setVisibility(View.GONE);
            }
            // Bind the source view
            if (fillInTheBlank.getHint2() != null && !TextUtils.isEmpty(((Text) fillInTheBlank.getHint2()).getText())) {

                // The hint, cast to Text, fills the source line only when its text is non-empty.
                this.sourceView.setVisibility(View.VISIBLE);
                applyTextContent(this.sourceView, (Text) fillInTheBlank.getHint2());
                sourceView.setTag(R.string.tag_element, (Text) fillInTheBlank.getHint2());
            } else {
                this.sourceView.setVisibility(View.GONE);
            }

            // Bind the thumbnail view
            this.thumbnail.setTag(R.string.tag_element, this.fillInTheBlank);
            // The prompt is used as an image source. With a value, the image is loaded over a
            // placeholder and the source is saved as a tag; with no value, only the placeholder
            // drawable is set.
            if (!TextUtils.isEmpty(fillInTheBlank.getPrompt2())) {
                ViewUtils.loadImage(context, fillInTheBlank.getPrompt2(), thumbnail,
                        R.drawable.img_placeholder_thumbnail,
                        null, isCacheOnly());
                this.thumbnail.setTag(R.string.img_src, fillInTheBlank.getPrompt2());
            } else {
                thumbnail.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            this.thumbnail.setOnClickListener(this::onThumbnailClicked);
            // The page number view is hidden on every bind, and any later update is left to
            // bindAnnotation.
            this.pageNumberView.setVisibility(View.GONE);
            // All four text views route clicks to onClick, which clears the highlight color and
            // ends selection.
            this.headerView.setOnClickListener(this);
            this.header2View.setOnClickListener(this);
            this.header2View.setAppDesignType(getDesignVariant());
            this.header2View.setHighlightConfig(highlightConfig);

            this.captionView.setOnClickListener(this);
            this.captionView.setAppDesignType(getDesignVariant());
            this.captionView.setHighlightConfig(highlightConfig);

            this.sourceView.setOnClickListener(this);

            // Both MathMl views receive the element type, which is 0 here.
            applyElementType(header2View);
            applyElementType(captionView);
        }
    }

    @Override
    public void clearState() {
        // Update the scale of the UI elements in the element
        ViewUtils.scaleLineSpacing(this.context, this.headerView, this.lineSpacing);
        // Each text view gets the stored line spacing factor, which stays 0 until a bind passes
        // the type check.
        ViewUtils.scaleLineSpacing(this.context, this.header2View, this.lineSpacing);
        ViewUtils.scaleLineSpacing(this.context, this.captionView, this.lineSpacing);
        ViewUtils.scaleLineSpacing(this.context, this.sourceView, this.lineSpacing);
    }

    @Override
    protected int getLayoutType() {
        // Not supported. Always 0.
        return 0;
    }

    @Override
    public void applyCharacterCase() {
        // Applies the stored flag, false until a qualifying bind, to all four text views through
        // ViewUtils.
        ViewUtils.setAllCapsRecursive(this.headerView, this.characterCase);
        ViewUtils.setAllCapsRecursive(this.header2View, this.characterCase);
        ViewUtils.setAllCapsRecursive(this.captionView, this.characterCase);
        ViewUtils.setAllCapsRecursive(this.sourceView, this.characterCase);
    }

    @Override
    protected Element getElement() {
        return fillInTheBlank;
    }

    @Override
    public void applyLineSpacing() {
        // Not supported by this view holder. Do nothing.
    }

    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        // No highlight info is produced, so callers always get null here.
        return null;
    }

    @Override
    protected View drawHighlight(String divId, int startIndex, int endIndex, int color) {
        // Not supported by the view holder. Return null.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Remove the selection color when selection is anywhere on the view holder
        if (view instanceof TextView) {
            ((TextView)view).setHighlightColor(Color.TRANSPARENT);
        }
        // The listener is null for placeholder holders, hence the check.
        if (textSelectionListener != null) {
            textSelectionListener.setSelectionActive(false);
        }
    }

    /**
     * The item view must contain a RelativeLayout with this id, or the lookup and cast fail; it is
     * emptied on every call.
     */
    @Override
    protected void showTopHighlight(CITHighlight citeHighlight) {
        // Not supported by this view holder. Always remove the container.
        ((RelativeLayout) this.itemView.findViewById(R.id.frameFlashcardIconContainer)).removeAllViews();
    }

    @Override
    protected void hideHighlights() {
        // Not supported in this view holder. Do nothing.
    }

    @Override
    protected void removeHighlight(CITHighlight citiHighlight) {
        // Not supported in this view holder. Do nothing.
    }

    @Override
    protected void setFilter(String searchString) {
        // Marks the search term in all four text views.
        highlightSearchTerm(headerView, searchString);
        highlightSearchTerm(sourceView, searchString);
        highlightSearchTerm(header2View, searchString);
        highlightSearchTerm(captionView, searchString);
    }

    /**
     * The item view must contain a RelativeLayout with this id; it is emptied on every call, so no
     * social icons are ever shown.
     */
    @Override
    protected void showBottomHighlight(CITHighlight citiHighlight) {
        // Social read not supported for this view holder, Always clear the highlights
        ((RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer)).removeAllViews();
    }

    @Override
    protected boolean isSelectable() {
        // Not supported by this view holder. Always false.
        return false;
    }
}
