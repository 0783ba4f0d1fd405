/*
 * Binds the views of one assessment card layout to typed, final fields, so callers can reach its
 * buttons, text views and containers without repeated lookups. Creation goes through inflate,
 * which inflates the card layout and hands its root to bind. A caller can also call bind directly
 * on a view that is already inflated. bind looks up each required child by resource id in a fixed
 * order, stops at the first one that is absent and throws with that id's resource name. Only when
 * every lookup succeeds does it call the private constructor. The root must be a CardView, and the
 * feedback child is wrapped in its own nested binding.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views in layout_assessment_card.xml
 */
public final class AssessmentCardBinding implements ViewBinding {
  /**
   * The inflated card root returned by getRoot. bind fills it by casting the view it was given, so
   * it is the same object as cardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout assessmentButtonLayout;

  /**
   * Nested binding built by CodeInputFeedbackBinding.bind from the child found under the
   * assessment_feedback id, rather than the raw child view itself.
   */
  @NonNull
  public final CodeInputFeedbackBinding assessmentFeedback;

  @NonNull
  public final ImageView attemptHistory;

  @NonNull
  public final Button clearAllButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final Button nextEntryButton;

  @NonNull
  public final Button seeAnswerButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button skipPartButton;

  @NonNull
  public final Button dummyButton;

  @NonNull
  public final TextView noOfAttempts;

  @NonNull
  public final ImageView ixnoRiaFeedbackIcon;

  @NonNull
  public final RelativeLayout ixnoRiaFeedbackLayout;

  @NonNull
  public final TextView ixnoRiaFeedbackText;

  /**
   * Same object as rootView: bind casts the root instead of searching for a child, so this field
   * and getRoot() return one instance.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout tableAssessmentButtonLayout;

  @NonNull
  public final Button tableAssessmentSeeAnswer;

  @NonNull
  public final TextView scoreTitle;

  /**
   * Found under the triesLeft id; the field name and the resource name differ, so search by the id
   * when tracing this view in the layout.
   */
  @NonNull
  public final RelativeLayout triesLeftLayout;

  @NonNull
  public final TextView triesUsed;

  @NonNull
  public final LinearLayout viewFrameHolderList;

  /**
   * Only bind calls this, and only after every lookup has returned non-null. The parameters are
   * positional, so their order must match the argument order at the single call in bind.
   */
  private AssessmentCardBinding(@NonNull CardView rootView,
      @NonNull LinearLayout assessmentButtonLayout,
      @NonNull CodeInputFeedbackBinding assessmentFeedback, @NonNull ImageView attemptHistory,
      @NonNull Button clearAllButton, @NonNull Button editButton, @NonNull Button nextEntryButton,
      @NonNull Button seeAnswerButton, @NonNull Button submitButton, @NonNull Button skipPartButton,
      @NonNull Button dummyButton, @NonNull TextView noOfAttempts,
      @NonNull ImageView ixnoRiaFeedbackIcon, @NonNull RelativeLayout ixnoRiaFeedbackLayout,
      @NonNull TextView ixnoRiaFeedbackText, @NonNull CardView cardView,
      @NonNull LinearLayout tableAssessmentButtonLayout, @NonNull Button tableAssessmentSeeAnswer,
      @NonNull TextView scoreTitle, @NonNull RelativeLayout triesLeftLayout,
      @NonNull TextView triesUsed, @NonNull LinearLayout viewFrameHolderList) {
    this.rootView = rootView;
    this.assessmentButtonLayout = assessmentButtonLayout;
    this.assessmentFeedback = assessmentFeedback;
    this.attemptHistory = attemptHistory;
    this.clearAllButton = clearAllButton;
    this.editButton = editButton;
    this.nextEntryButton = nextEntryButton;
    this.seeAnswerButton = seeAnswerButton;
    this.submitButton = submitButton;
    this.skipPartButton = skipPartButton;
    this.dummyButton = dummyButton;
    this.noOfAttempts = noOfAttempts;
    this.ixnoRiaFeedbackIcon = ixnoRiaFeedbackIcon;
    this.ixnoRiaFeedbackLayout = ixnoRiaFeedbackLayout;
    this.ixnoRiaFeedbackText = ixnoRiaFeedbackText;
    this.cardView = cardView;
    this.tableAssessmentButtonLayout = tableAssessmentButtonLayout;
    this.tableAssessmentSeeAnswer = tableAssessmentSeeAnswer;
    this.scoreTitle = scoreTitle;
    this.triesLeftLayout = triesLeftLayout;
    this.triesUsed = triesUsed;
    this.viewFrameHolderList = viewFrameHolderList;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AssessmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters for the root. The explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_assessment_card, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing required child surfaces here as the NullPointerException thrown by bind, and by
    // then the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as a freshly inflated layout or an existing item view.
   * The root must be a CardView, or the casts below throw ClassCastException.
   */
  @NonNull
  public static AssessmentCardBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup. After a break it still names the view that was not
    // found, which is what the error message reports.
    int id;
    // Labeled block used as a forward jump: any break lands after the block at the throw, and the
    // only normal exit is the return at its end.
    missingId: {
      id = R.id.assessment_button_layout;
      LinearLayout assessmentButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (assessmentButtonLayout == null) {
        break missingId;
      }

      // Looked up as a plain View and wrapped below; only its presence is checked here.
      id = R.id.assessment_feedback;
      View assessmentFeedback = ViewBindings.findChildViewById(rootView, id);
      if (assessmentFeedback == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested binding always receives a non-null
      // view.
      CodeInputFeedbackBinding binding_assessmentFeedback = CodeInputFeedbackBinding.bind(assessmentFeedback);

      id = R.id.attempt_history;
      ImageView attemptHistory = ViewBindings.findChildViewById(rootView, id);
      if (attemptHistory == null) {
        break missingId;
      }

      id = R.id.button_assessment_clear_all;
      Button clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.button_assessment_edit;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.button_assessment_next_entry;
      Button nextEntryButton = ViewBindings.findChildViewById(rootView, id);
      if (nextEntryButton == null) {
        break missingId;
      }

      id = R.id.button_assessment_see_answer;
      Button seeAnswerButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAnswerButton == null) {
        break missingId;
      }

      id = R.id.button_assessment_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.button_skip_part;
      Button skipPartButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPartButton == null) {
        break missingId;
      }

      id = R.id.dummy_button;
      Button dummyButton = ViewBindings.findChildViewById(rootView, id);
      if (dummyButton == null) {
        break missingId;
      }

      id = R.id.no_of_attempts;
      TextView noOfAttempts = ViewBindings.findChildViewById(rootView, id);
      if (noOfAttempts == null) {
        break missingId;
      }

      id = R.id.ixnoRiaFeedbackIcon;
      ImageView ixnoRiaFeedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (ixnoRiaFeedbackIcon == null) {
        break missingId;
      }

      id = R.id.ixnoRiaFeedbackLayout;
      RelativeLayout ixnoRiaFeedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (ixnoRiaFeedbackLayout == null) {
        break missingId;
      }

      id = R.id.ixnoRiaFeedbackText;
      TextView ixnoRiaFeedbackText = ViewBindings.findChildViewById(rootView, id);
      if (ixnoRiaFeedbackText == null) {
        break missingId;
      }

      // No lookup here, so id keeps its previous value. That is harmless because nothing between
      // this cast and the next assignment to id can break.
      CardView cardView = (CardView) rootView;

      id = R.id.table_assessment_button_layout;
      LinearLayout tableAssessmentButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableAssessmentButtonLayout == null) {
        break missingId;
      }

      id = R.id.table_assessment_see_answer;
      Button tableAssessmentSeeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tableAssessmentSeeAnswer == null) {
        break missingId;
      }

      id = R.id.text_assessment_score_title;
      TextView scoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (scoreTitle == null) {
        break missingId;
      }

      id = R.id.triesLeft;
      RelativeLayout triesLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (triesLeftLayout == null) {
        break missingId;
      }

      id = R.id.triesUsed;
      TextView triesUsed = ViewBindings.findChildViewById(rootView, id);
      if (triesUsed == null) {
        break missingId;
      }

      id = R.id.view_frame_holder_list;
      LinearLayout viewFrameHolderList = ViewBindings.findChildViewById(rootView, id);
      if (viewFrameHolderList == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. rootView is cast again for the root field,
      // giving the same object as cardView.
      return new AssessmentCardBinding((CardView) rootView, assessmentButtonLayout, binding_assessmentFeedback,
          attemptHistory, clearAllButton, editButton, nextEntryButton, seeAnswerButton,
          submitButton, skipPartButton, dummyButton, noOfAttempts, ixnoRiaFeedbackIcon,
          ixnoRiaFeedbackLayout, ixnoRiaFeedbackText, cardView, tableAssessmentButtonLayout,
          tableAssessmentSeeAnswer, scoreTitle, triesLeftLayout, triesUsed, viewFrameHolderList);
    }
    // getResourceName turns the int id into its package:type/entry string; for example, a missing
    // triesUsed view yields a name ending in id/triesUsed.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: the caller gets either a fully populated instance or
    // this exception naming the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
