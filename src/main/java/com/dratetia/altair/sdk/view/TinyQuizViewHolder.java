/*
 * Renders a tiny quiz element into a container that is rebuilt on every bind. The build walks
 * figure-widget items and creates a header view for each heading-like widget and an image view for
 * each matching graph div. Each image loads from its data point's URL, or shows a placeholder, and
 * a click on it sends the whole graph div to studyToolListener. The page number view is hidden on
 * every bind. Highlight and selection hooks do nothing, so the quiz takes no highlights.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.GraphDivElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.model.TinyQuizFigureWidgetElement;
import com.dratetia.altair.sdk.model.TinyQuizImageElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.List;

import app.model3.CitPageNumber;

public class TinyQuizViewHolder extends ElementViewHolder {

    /**
     * Taken from the item view and used to create the inflater and to load images.
     */
    private Context context;
    private LinearLayout interactiveRootLayout;
    private LinearLayout rootViewContainer;
    private MathMlTextView pageNumberView;
    private TinyQuizElement quizElement;
    /**
     * Holds bindElement's fifth argument, which applyCharacterCase passes to setAllCapsRecursive
     * as the all-caps flag.
     */
    private boolean interactiveMode;
    /**
     * Holds bindElement's lineSpacing argument; applyLineSpacing uses it later to scale the
     * container.
     */
    private float scale;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    private TinyQuizViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        interactiveRootLayout = itemView.findViewById(R.id.interactive_root_layout);
        rootViewContainer = itemView.findViewById(R.id.root_view_container);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    public static TinyQuizViewHolder create(ViewGroup parent) {
        FrameLayout root = createContainer(parent);
        // inflate attaches the layout to the new container and returns it, but here nothing adds
        // the container to parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tiny_quiz, root);
        return new TinyQuizViewHolder(view);
    }

    @Override
    protected void bindAnnotation(CitPageNumber currentPageNumber) {
        // Reads quizElement, so a bindElement call with a type-1026 element must come first.
        applyCitPageNumber(quizElement.getId(), quizElement.getTags(), currentPageNumber, pageNumberView);
    }

    @Override
    protected void addHighlight(CITHighlight highlight) {

    }

    @Override
    public void bindElement(Element element, boolean isFlashcardEnabled, float textSize, boolean allCapsMode, boolean interactive, float lineSpacing, HighlightConfig highlightConfig) {
        // 1026 is the tiny quiz element type
        if (element != null && element.getViewType() == 1026) {
            // A null element or any other view type leaves every field, including the previous
            // quizElement, unchanged.
            this.quizElement = (TinyQuizElement) element;
            this.interactiveMode = interactive;
            this.scale = lineSpacing;
            LayoutInflater inflater = LayoutInflater.from(context);

            if (quizElement.getClassName() != null && quizElement.getTagName() != null) {
                applyElementStyle(interactiveRootLayout, quizElement);
            }

            // Removing old children first keeps a reused holder from stacking views from an
            // earlier quiz.
            if (rootViewContainer != null && rootViewContainer.getChildCount() > 0) {
                rootViewContainer.removeAllViews();
            }

            for (Element element1 : quizElement.getItems()) {
                // Only items tagged FIGURE with class figurewidgettinyquiz, case-insensitive, are
                // built; the cast below assumes each of them is a TinyQuizFigureWidgetElement.
                if ("FIGURE".equalsIgnoreCase(element1.getTagName()) && "figurewidgettinyquiz".equalsIgnoreCase(element1.getClassName())) {

                    if (element1.getClassName() != null && element1.getTagName() != null) {
                        applyElementStyle(rootViewContainer, element1);
                    }

                    TinyQuizFigureWidgetElement figureWidgetElement = (TinyQuizFigureWidgetElement) element1;
                    for (Element element2 : figureWidgetElement.getWidgets()) {
                        // Matches any two-character tag starting with an uppercase H: "H3" and
                        // "HR" pass, but "h3" and "HEAD" do not.
                        if (!TextUtils.isEmpty(element2.getTagName()) && element2.getTagName().startsWith("H") && element2.getTagName().length() == 2) {

                            // The header is inflated with no parent, so it keeps no layout params
                            // from a parent until addView gives it default ones.
                            View headerView = inflater.inflate(R.layout.header_text_view, null, false);
                            // The style key is the uppercased tag, a dot and the class name, for
                            // example "H2.title".
                            applyElementStyle(headerView, element2.getTagName().toUpperCase() + "." + element2.getClassName());
                            MathMlTextView headerTextView = headerView.findViewById(R.id.header_text_row);
                            headerTextView.setContent(element2, studyToolListener);
                            applyElementStyle(headerTextView, element2);
                            rootViewContainer.addView(headerView);
                        } else if (!TextUtils.isEmpty(element2.getTagName()) && element2.getTagName().equalsIgnoreCase("DIV") && "pearson-component tinyquiz".equalsIgnoreCase(element2.getClassName())) {
                            GraphDivElement graphDivElement = (GraphDivElement) element2;
                            View imageView = inflater.inflate(R.layout.tiny_quiz_image_item, null, false);
                            ImageView imageWidgetView = imageView.findViewById(R.id.tiny_quiz_fig_image);
                            ImageView imageWidgetOverView = imageView.findViewById(R.id.iv_interactive_overlay);
                            // The replace only changes class names that contain its graph
                            // substring; for the tinyquiz class matched above, the key stays
                            // "DIV." plus the unchanged class name.
                            applyElementStyle(imageView, graphDivElement.getTagName().toUpperCase() + "." + graphDivElement.getClassName().replace("pearson-component graph", "pearson_component_graph"));
                            List<Element> dataPoints = graphDivElement.getDataPoints();
                            // Every data point restyles and reloads the same ImageView and
                            // replaces its click listener, so with several data points the last
                            // one's calls are the last applied.
                            for (Element element3 : dataPoints) {
                                TinyQuizImageElement imageElement = (TinyQuizImageElement) element3;

                                applyElementStyle(imageWidgetView, imageElement.getTagName().toUpperCase() + "." + element2.getClassName());

                                if (!TextUtils.isEmpty(imageElement.getImageUrl())) {
                                    // An empty or null URL skips loading and shows the placeholder
                                    // directly.
                                    ViewUtils.loadImage(context, imageElement.getImageUrl(), imageWidgetView, R.drawable.img_placeholder_thumbnail, imageWidgetOverView, isCacheOnly());
                                } else {
                                    imageWidgetView.setImageResource(R.drawable.img_placeholder_thumbnail);
                                }
                                imageWidgetView.setOnClickListener(v -> {
                                    // The click passes the whole graph div, not the data point
                                    // that was tapped.
                                    onImageClicked(graphDivElement, v);
                                });

                                // The item view is added on the first data point only; a div with
                                // no data points adds nothing.
                                if (imageView.getParent() == null) {
                                    rootViewContainer.addView(imageView);
                                }
                            }
                        }
                    }
                }
            }
            // Hidden on every bind, whatever bindAnnotation may have written into it.
            pageNumberView.setVisibility(View.GONE);
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    private void onImageClicked(GraphDivElement graphDivElement, View v) {
        // With no listener set, the click does nothing.
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(graphDivElement);
        }
    }

    @Override
    public void clearState() {

    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    public void applyCharacterCase() {
        ViewUtils.setAllCapsRecursive(rootViewContainer, interactiveMode);
    }

    @Override
    protected Element getElement() {
        return quizElement;
    }

    @Override
    public void applyLineSpacing() {
        // Uses the scale value stored by the last type-1026 bind, or 0 before one.
        ViewUtils.scaleLineSpacing(context, rootViewContainer, scale);
    }

    @Override
    protected HighlightInfo selectElement(int colorIndex) {
        // This hook and those around it are empty or return null or false, so this holder never
        // creates, shows or removes highlights.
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

    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected void setFilter(String userId) {

    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {

    }

    @Override
    protected boolean isSelectable() {
        return false;
    }
}
