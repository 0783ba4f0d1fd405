/*
 * Renders a text-input element as one row: up to two header texts from the element's first two
 * children, an image loaded from the element's value, an optional caption and an optional hint
 * shown in the equation view. The static create method inflates the layout into a container from
 * ElementViewHolder, and the constructor caches each child view. bindElement then fills those
 * views, but only for view type 1010, and stores the element, text size and caps flag.
 * applyLineSpacing, applyCharacterCase, bindAnnotation and the image click later read those stored
 * values. Text clicks go through onClick, which switches off text selection in the shared
 * listener.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;
import app.di.AppSession;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.TextInput;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class TextInputViewHolder extends ElementViewHolder implements View.OnClickListener {
    /**
     * Set only when bindElement receives view type 1010 and null before that; bindAnnotation
     * dereferences it, so it must follow such a bind.
     */
    private TextInput textInput;
    /**
     * Value passed into bindElement, reused by applyCharacterCase as the all-caps flag for the
     * four text views.
     */
    private boolean highlightVisible;
    /**
     * Stored by bindElement for applyLineSpacing; stays 0 until a type-1010 bind.
     */
    private float textSize;
    private TextView header1;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private TextView equation;
    private ImageView textInputImage;
    private RelativeLayout rootImage;

    private MathMlTextView pageNumber;
    private View textInputParent;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private ImageView interactiveOverlay;
    /**
     * Context of the inflated view, used by applyLineSpacing; bindElement uses the session context
     * from AppSession instead.
     */
    private Context context;
    private HighlightConfig highlightConfig;
    /**
     * May be null; onClick checks it before ending selection.
     */
    private SelectionActionListener listener;

    private TextInputViewHolder(View itemView, SelectionActionListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        header1 = itemView.findViewById(R.id.header1);
        header2 = itemView.findViewById(R.id.header2);
        caption = itemView.findViewById(R.id.caption);
        equation = itemView.findViewById(R.id.equation);
        textInputImage = itemView.findViewById(R.id.text_input_image);
        rootImage = itemView.findViewById(R.id.root_image);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        textInputParent = itemView.findViewById(R.id.textInputParent);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        interactiveOverlay = itemView.findViewById(R.id.iv_interactive_overlay);
    }

    @Override
    protected View drawHighlight(String type, int index, int height, int width) {
        return null;
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected HighlightInfo selectElement(int spanIndex) {
        return null;
    }

    public static TextInputViewHolder create(ViewGroup parent, boolean applyWhiteBackground, SelectionActionListener listener) {
        FrameLayout root = ElementViewHolder.createContainer(parent);
        // With a non-null root, inflate attaches the layout to root and returns root, so the
        // holder's itemView is the container and every findViewById searches beneath it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_input_row_item, root);

        // White goes only onto background_layout and only when requested; otherwise the layout's
        // own background stays.
        if (applyWhiteBackground) {
            view.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }

        return new TextInputViewHolder(view, listener);
    }

    /**
     * Registered only inside bindElement's 1010 branch, so textInput is set whenever this runs;
     * the element is forwarded only if a study tool listener is attached.
     */
    private void onRootClicked(View v) {
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(textInput);
        }
    }

    private void applyElementType(SelectableTextView view) {
        view.setElemetType(getLayoutType());
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageNumber) {
        // Uses the pageNumber view that bindElement hides on every bind.
        applyCitPageNumber(textInput.getId(), textInput.getTags(), citPageNumber, pageNumber);
    }

    @Override
    protected void addHighlight(CITHighlight addedHighlight) {

    }

    @Override
    protected void showTopHighlight(CITHighlight updatedHighlight) {

    }

    @Override
    protected void removeHighlight(CITHighlight selectedHighlight) {

    }

    /**
     * Runs the same search-term highlight over all four text views, including any hidden ones.
     */
    @Override
    protected void setFilter(String text) {
        highlightSearchTerm(header1, text);
        highlightSearchTerm(equation, text);
        highlightSearchTerm(header2, text);
        highlightSearchTerm(caption, text);
    }

    @Override
    protected void showBottomHighlight(CITHighlight removedHighlight) {

    }

    @Override
    protected void hideHighlights() {

    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public void clearState() {

    }

    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(header1, highlightVisible);
        ViewUtils.setAllCapsRecursive(header2, highlightVisible);
        ViewUtils.setAllCapsRecursive(equation, highlightVisible);
        ViewUtils.setAllCapsRecursive(caption, highlightVisible);
    }

    @Override
    protected Element getElement() {
        return textInput;
    }

    /**
     * Scales each text view's spacing by the textSize from the last bind.
     */
    @Override
    public void applyLineSpacing() {
        ViewUtils.scaleLineSpacing(context, header1, textSize);
        ViewUtils.scaleLineSpacing(context, header2, textSize);
        ViewUtils.scaleLineSpacing(context, equation, textSize);
        ViewUtils.scaleLineSpacing(context, caption, textSize);
    }

    /**
     * Shared click handler for header1, header2 and caption.
     */
    @Override
    public void onClick(View view) {
        // Highlight color 0 is fully transparent ARGB, so any selection tint on the clicked text
        // vanishes before selection is turned off.
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(0);
        }
        if (listener != null) {
            listener.setSelectionActive(false);
        }
    }

    @Override
    public void bindElement(Element element, boolean labelsHighlighted, float scaleFactor, boolean isA11yEnabled, boolean highlightVisible, float textSize, HighlightConfig highlightConfig) {
        // Strings and image loading below use this session context, not the field context.
        AppSession appSession = AppSession.getInstance();
        Context context = appSession.getContext();

        // Stored for every element, even when the type check below fails.
        this.highlightConfig = highlightConfig;

        // 1010 is the text input element type
        if (element.getViewType() == 1010) {

            this.highlightVisible = highlightVisible;
            this.textSize = textSize;
            textInput = (TextInput) element;

            bindElementStyle(textInputParent, textInput);


            // The first child is cast to Text; header1 shows only when that text is non-blank, so
            // a child of "  " hides it just as an empty child list does.
            if (textInput.getChildren().size() > 0) {
                Text header = (Text) textInput.getChildren().get(0);
                if (header != null && header.getText() != null && !TextUtils.isEmpty(header.getText().trim())) {
                    header1.setTag(R.string.tag_element, header);
                    // Writes the trimmed text back into the model before display, so " A " becomes
                    // "A" in the element itself.
                    header.setText(header.getText().trim());
                    header1.setVisibility(View.VISIBLE);
                    applyTextContent(header1, header);
                } else {
                    header1.setVisibility(View.GONE);
                }
            } else {
                header1.setVisibility(View.GONE);
            }

            // The second child goes to header2 as it is, with no blank check; children past index
            // 1 are not shown.
            if (textInput.getChildren().size() > 1) {
                header2.setVisibility(View.VISIBLE);
                header2.setTag(R.string.tag_element, textInput.getChildren().get(1));
                header2.setContent(textInput.getChildren().get(1), studyToolListener);
            } else {
                header2.setVisibility(View.GONE);
            }
            // The element tag is set even when there is no image source.
            textInputImage.setTag(R.string.tag_element, textInput);

            // value holds the image source; an empty or null value shows the placeholder thumbnail
            // with no load.
            if (!TextUtils.isEmpty(textInput.getValue())) {
                textInputImage.setTag(R.string.img_src, textInput.getValue());
                // Placeholder text becomes the accessibility description; otherwise the generic
                // figure string is used.
                if (!TextUtils.isEmpty(textInput.getPlaceholder())) {
                    textInputImage.setContentDescription(textInput.getPlaceholder());
                } else {
                    textInputImage.setContentDescription(context.getResources().getString(R.string.a11y_figure_image));
                }
                // The loader receives the overlay view and isCacheOnly(), with the thumbnail as
                // its placeholder drawable.
                ViewUtils.loadImage(context, textInput.getValue(), textInputImage, R.drawable.img_placeholder_thumbnail, interactiveOverlay, isCacheOnly());
            } else {
                textInputImage.setImageResource(R.drawable.img_placeholder_thumbnail);
            }

            rootImage.setOnClickListener(this::onRootClicked);


            // getPrompt6 supplies the caption element; null hides the caption.
            if (textInput.getPrompt6() != null) {
                caption.setVisibility(View.VISIBLE);
                caption.setTag(R.string.tag_element, textInput.getPrompt6());
                caption.setContent(textInput.getPrompt6(), studyToolListener);
            } else {
                caption.setVisibility(View.GONE);
            }
            // The hint element is cast to Text and shown in the equation view; null hides it.
            if (textInput.getHintElement() != null) {
                equation.setVisibility(View.VISIBLE);
                equation.setTag(R.string.tag_element, textInput.getHintElement());
                applyTextContent(equation, (Text) textInput.getHintElement());
            } else {
                equation.setVisibility(View.GONE);
            }
            // Hidden on each bind; only bindAnnotation passes this view to applyCitPageNumber.
            pageNumber.setVisibility(View.GONE);

            // Click handler, design variant and highlight config are set again on every bind, so a
            // reused holder picks up the current values.
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignVariant());
            header2.setHighlightConfig(highlightConfig);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignVariant());
            caption.setHighlightConfig(highlightConfig);
            header1.setOnClickListener(this);
            // Emptying both icon containers keeps icons from an earlier bound element from
            // remaining.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();

            // Marks both math views with getLayoutType(), which is 0 here.
            applyElementType(header2);
            applyElementType(caption);
        }
    }


}
