/*
 * Shows a problem's row of action buttons and sends their taps to the renderer inherited from the
 * base holder. The row has a text next button, an optional icon-only next button, a try-similar
 * button and a got-it button. bindItem reads the display item's visibility flags and next-button
 * text. It then chooses between the text and icon forms of next from the multi-window state and
 * screen width, and finally resizes whichever button is left in the row. setSeeSimilarLabelEnabled
 * must be called before bindItem for the relabel to take effect.
 */
package app.assessment.ui;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;

import app.assessment.display.QuestionContentHelper;
import app.di2.AssessmentSdk;

import assessment.ui2.DeviceDisplayState;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;

public class ButtonsViewHolder extends BaseProblemViewHolder implements View.OnClickListener {
    private final Button nextButton;
    private final ImageButton iconNextButton;
    private final Button trySimilarButton;
    private final Button gotItButton;
    /**
     * Read only inside bindItem; when true the try-similar button is relabelled with the
     * see-similar string and all-caps is turned off.
     */
    private boolean seeSimilarLabelEnabled;

    public ButtonsViewHolder(View itemView) {
        super(itemView);
        iconNextButton = itemView.findViewById(R.id.ic_next_btn);
        nextButton = itemView.findViewById(R.id.next_btn);
        trySimilarButton = itemView.findViewById(R.id.try_similar_btn);
        gotItButton = itemView.findViewById(R.id.got_it_btn);
        nextButton.setOnClickListener(this);
        trySimilarButton.setOnClickListener(this);
        gotItButton.setOnClickListener(this);
        // The icon next button may not exist in the inflated layout, so each use of it checks for
        // null first.
        if (iconNextButton != null) {
            iconNextButton.setOnClickListener(this);
        }
    }

    /**
     * Update next and try similar button width with respect to their visibility
     */
    private void updateButtonVisibility() {
        // Only one button gets the fixed height and side padding: try-similar when it shares the
        // row with a visible icon button, otherwise the text next button when try-similar is gone.
        // If neither case holds, the layout params stay as inflated.
        if (iconNextButton != null && iconNextButton.getVisibility() == View.VISIBLE && trySimilarButton.getVisibility() == View.VISIBLE) {
            applyButtonLayout(trySimilarButton);
        } else if (trySimilarButton.getVisibility() == View.GONE && nextButton.getVisibility() == View.VISIBLE) {
            applyButtonLayout(nextButton);
        }
    }

    private void applyButtonLayout(Button trySimilarButton) {
        // Replaces the layout params with wrap-content width and a 42dp height, which discards any
        // weight or margins set in the layout file. Left and right padding both come from one
        // dimension resource, and top and bottom padding are zero.
        trySimilarButton.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, QuestionContentHelper.dpToPx(42)));
        trySimilarButton.setPadding(Math.round(AssessmentSdk.getInstance().getContext().getResources().getDimension(R.dimen.assessment_button_padding_left_right)), 0, Math.round(AssessmentSdk.getInstance().getContext().getResources().getDimension(R.dimen.assessment_button_padding_left_right)), 0);
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before a renderer is attached are ignored.
        if (renderer == null) {
            return;
        }
        // Both next forms trigger the same action, so swapping which one is visible does not
        // change behaviour.
        if (nextButton == view || iconNextButton == view) {
            renderer.onHintRequested();
        } else if (trySimilarButton == view) {
            renderer.onSubmit();
        } else if (gotItButton == view) {
            // Got-it only clears the renderer's loading state.
            renderer.setLoading(false);
        }
    }

    @Override
    public void bindItem(SingleDisplayItem displayItem, AssessmentData assessmentData) {
        if (displayItem == null) return;

        // When got-it is shown, the other buttons keep whatever visibility they had from an
        // earlier bind, because this branch never touches them.
        if (!displayItem.isGotItButtonVisible()) {
            gotItButton.setVisibility(View.GONE);
            nextButton.setVisibility(displayItem.isNextButtonVisible() ? View.VISIBLE : View.GONE);
            String nextButtonText = displayItem.getNextButtonText();
            // An empty text leaves the previous label in place, keeping only the visibility set
            // just above.
            if (!TextUtils.isEmpty(nextButtonText)) {
                nextButton.setText(nextButtonText);
                // The icon path is taken only when the label matches the localized next-question
                // string exactly.
                if (TextUtils.equals(nextButton.getText(), AssessmentSdk.getInstance().getContext().getResources().getString(R.string.next_question))) {
                    if (iconNextButton != null) {
                        if (DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                            DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics2(itemView.getContext());
                            // In a narrow split screen neither next form is shown; in a wider
                            // split screen the text button stays but gets the shorter next label.
                            if (QuestionContentHelper.INSTANCE.isNarrowSplitScreen(displayMetrics.widthPixels)) {
                                ViewUtils2.hide(nextButton);
                                ViewUtils2.hide(iconNextButton);
                            } else {
                                ViewUtils2.hide(iconNextButton);
                                ViewUtils2.show(nextButton);
                                nextButton.setText(AssessmentSdk.getInstance().getContext().getResources().getString(R.string.label_next));
                            }
                        } else {
                            // Outside multi-window mode the text button is swapped for the icon.
                            ViewUtils2.hide(nextButton);
                            ViewUtils2.show(iconNextButton);
                        }
                    } else {
                        // When the layout has no icon button, the text button stays and gets the
                        // shorter label.
                        ViewUtils2.show(nextButton);
                        nextButton.setText(AssessmentSdk.getInstance().getContext().getResources().getString(R.string.label_next));
                    }
                } else {
                    ViewUtils2.show(nextButton);
                    ViewUtils2.hide(iconNextButton);
                }
            }
            if (seeSimilarLabelEnabled) {
                trySimilarButton.setAllCaps(false);
                trySimilarButton.setText(AssessmentSdk.getInstance().getContext().getResources().getString(R.string.see_similar));
            }
            trySimilarButton.setVisibility(displayItem.isTrySimilarButtonVisible() ? View.VISIBLE : View.GONE);
            // Runs only after every visibility is final, because the sizing choice reads them.
            updateButtonVisibility();
        } else {
            gotItButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Affects later bindItem calls only.
     */
    public void setSeeSimilarLabelEnabled(boolean seeSimilarLabelEnabled) {
        this.seeSimilarLabelEnabled = seeSimilarLabelEnabled;
    }
}
