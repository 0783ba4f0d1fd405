/*
 * Renders one image element as a list row: an optional first heading, an optional second heading,
 * the figure loaded from a URL or a placeholder, a caption and an equation text. create inflates
 * the row layout into a container, and the constructor caches its child views. bindElement then
 * fills those views only when the element's view type is 1011, storing the element, scale and
 * highlight flag that setFilter, applyLineSpacing, applyCharacterCase and bindAnnotation later
 * read. A tap on the image area passes the element to studyToolListener, while a tap on a text
 * view or the background clears its highlight color and turns selection mode off. Most highlight
 * hooks do nothing or return null.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.ImageIdentifier;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

public class ImageIdentifierViewHolder extends ElementViewHolder implements View.OnClickListener {

    private float fontScale;
    private boolean showHighlights;
    private Context context;
    private ImageIdentifier imageIdentifier;
    private TextView header1, equation;
    private RelativeLayout rootImage;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private MathMlTextView pageNumber;
    private ImageView figure;
    private ImageView interactiveOverlay;
    private SelectionActionListener listener;
    private View imageIdentifierParent;
    private LinearLayout backgroundLayout;
    private HighlightConfig highlightConfig;

    /**
     * Looks up every child view once, so the inflated layout must contain each of these ids;
     * listener is the target that onClick later switches off.
     */
    private ImageIdentifierViewHolder(View itemView, SelectionActionListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.listener = listener;
        header1 = itemView.findViewById(R.id.header1);
        header2 = itemView.findViewById(R.id.header2);
        caption = itemView.findViewById(R.id.caption);
        equation = itemView.findViewById(R.id.equation);
        figure = itemView.findViewById(R.id.fig_imageidentifier);
        rootImage = itemView.findViewById(R.id.root_image);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        imageIdentifierParent = itemView.findViewById(R.id.imageIdentifierParent);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        interactiveOverlay = itemView.findViewById(R.id.iv_interactive_overlay);
    }

    /**
     * Because inflate is given a non-null root, the layout is attached to the container and v is
     * that container. When whiteBackground is set, it overrides the layout's own background color.
     */
    public static ImageIdentifierViewHolder create(ViewGroup parent, boolean whiteBackground, SelectionActionListener listener) {
        FrameLayout container = createContainer(parent);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_imageidentifier, container);
        if (whiteBackground) {
            v.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white));
        }
        return new ImageIdentifierViewHolder(v, listener);
    }

    /**
     * Does nothing when no studyToolListener has been assigned to the holder.
     */
    private void onImageClicked(View v) {
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(imageIdentifier);
        }
    }

    @Override
    protected void bindAnnotation(CitPageNumber data) {
        // Reads imageIdentifier from the last matching bind, so it expects bindElement to have run
        // first.
        applyCitPageNumber(imageIdentifier.getResourceId(), imageIdentifier.getTags(), data, pageNumber);
    }

    @Override
    public void clearState() {

    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void setFilter(String query) {
        // Search-term marking covers the four text views only, not the figure or page number.
        highlightSearchTerm(header1, query);
        highlightSearchTerm(equation, query);
        highlightSearchTerm(header2, query);
        highlightSearchTerm(caption, query);
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public void applyCharacterCase() {
        // The all-caps flag passed here is the showHighlights value stored by the last bind.
        ViewUtils.setAllCapsRecursive(header1, showHighlights);
        ViewUtils.setAllCapsRecursive(header2, showHighlights);
        ViewUtils.setAllCapsRecursive(equation, showHighlights);
        ViewUtils.setAllCapsRecursive(caption, showHighlights);
    }

    @Override
    protected void hideHighlights() {

    }

    @Override
    protected Element getElement() {
        return imageIdentifier;
    }


    @Override
    public void applyLineSpacing() {
        // fontScale holds the scale argument of bindElement, not its fontScale argument.
        ViewUtils.scaleLineSpacing(context, header1, fontScale);
        ViewUtils.scaleLineSpacing(context, header2, fontScale);
        ViewUtils.scaleLineSpacing(context, equation, fontScale);
        ViewUtils.scaleLineSpacing(context, caption, fontScale);
    }


    /**
     * Both highlight hooks only empty their icon containers and draw nothing for this row type.
     */
    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        ((RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer)).removeAllViews();
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        ((RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer)).removeAllViews();
    }

    @Override
    protected void addHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected HighlightInfo selectElement(int type) {
        // Image rows support no selection, so selection and highlight drawing return null.
        return null;
    }


    @Override
    protected View drawHighlight(String type, int position, int left, int right) {
        return null;
    }


    @Override
    public void bindElement(Element element, boolean readOnly, float fontScale, boolean isNotebook, boolean showHighlights, float scale, HighlightConfig highlightConfig) {
        // highlightConfig is stored even when the element type does not match; in that case every
        // view keeps the content of the previous bind.
        this.highlightConfig = highlightConfig;
        // 1011 is the image identifier element type
        if (element.getViewType() == 1011) {
            this.showHighlights = showHighlights;
            this.fontScale = scale;
            imageIdentifier = (ImageIdentifier) element;
            bindElementStyle(imageIdentifierParent, imageIdentifier);

            Text header;
            // The first child is shown only if it is non-null and its text is not blank after
            // trimming. The trimmed text is written back into the model, so "  Fig 1 " becomes
            // "Fig 1".
            if (imageIdentifier.getChildren().size() > 0 && (header = (Text) imageIdentifier.getChildren().get(0)) != null && header.getText() != null && !TextUtils.isEmpty(header.getText().trim())) {
                header.setText(header.getText().trim());
                header1.setVisibility(View.VISIBLE);
                applyTextContent(header1, header);
                header1.setTag(R.string.tag_element, header);

            } else {
                header1.setVisibility(View.GONE);
            }

            // Any second child is shown, whatever its content, and is rendered through
            // MathMlTextView with the study tool listener.
            if (imageIdentifier.getChildren().size() > 1)
            {
                header2.setVisibility(View.VISIBLE);
                header2.setContent(imageIdentifier.getChildren().get(1), studyToolListener);
                header2.setTag(R.string.tag_element, imageIdentifier.getChildren().get(1));
            }
            else
            {
                header2.setVisibility(View.GONE);
            }

            // The element tag lets the figure be traced back to its element.
            figure.setTag(R.string.tag_element, imageIdentifier);

            // Without a URL the placeholder drawable is shown. With one, the content description
            // uses the alt text, or a generic figure string when the alt text is empty.
            if (!TextUtils.isEmpty(imageIdentifier.getUrl())) {
                if (!TextUtils.isEmpty(imageIdentifier.getAltText())) {
                    figure.setContentDescription(imageIdentifier.getAltText());
                } else {
                    figure.setContentDescription(context.getResources().getString(R.string.a11y_figure_image));
                }
                // The placeholder is shown while loading, and interactiveOverlay is handed to the
                // loader as well.
                ViewUtils.loadImage(context, imageIdentifier.getUrl(), figure, R.drawable.img_placeholder_thumbnail, interactiveOverlay, isCacheOnly());
                figure.setTag(R.string.img_src, imageIdentifier.getUrl());
            } else {
                figure.setImageResource(R.drawable.img_placeholder_thumbnail);
            }

            // The click listener is reset on every bind, so it always reports the element
            // currently bound.
            rootImage.setOnClickListener(v -> onImageClicked(v));

            // The caption view shows the element's image content, and is hidden when there is
            // none.
            if (imageIdentifier.getImage() != null) {
                caption.setVisibility(View.VISIBLE);
                caption.setContent(imageIdentifier.getImage(), studyToolListener);
                caption.setTag(R.string.tag_element, imageIdentifier.getImage());
            } else {
                caption.setVisibility(View.GONE);
            }

            if (imageIdentifier.getFallbackImage() != null) {
                equation.setVisibility(View.VISIBLE);
                // The fallback image is cast to Text, so it must be a Text whenever it is
                // non-null.
                applyTextContent(equation, (Text) imageIdentifier.getFallbackImage());
                equation.setTag(R.string.tag_element, (Text) imageIdentifier.getFallbackImage());
            } else
               equation.setVisibility(View.GONE);

            // The page number starts hidden on each bind; only bindAnnotation fills it.
            pageNumber.setVisibility(View.GONE);

            // These text views and the background route taps to onClick, which ends selection
            // mode.
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignVariant());
            header2.setHighlightConfig(highlightConfig);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignVariant());
            caption.setHighlightConfig(highlightConfig);

            header1.setOnClickListener(this);
            backgroundLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the highlight color hides the platform's tap highlight on the tapped text.
        if (v instanceof TextView) {
            ((TextView) v).setHighlightColor(Color.TRANSPARENT);
        }
        listener.setSelectionActive(false);
    }
}
