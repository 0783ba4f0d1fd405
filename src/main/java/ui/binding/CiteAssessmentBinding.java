/*
 * Binds the assessment fragment layout, whose root is a FrameLayout, to typed fields. These cover
 * the recycler and scroll views, the server error texts, the math keyboard, the buttons and two
 * nested bindings. inflate produces the root and passes it to bind, which checks each required
 * child in turn and throws naming the first absent id. The next icon button is the one view looked
 * up without a check, so its field may be null while every other field is set. The nested parts
 * are built by FullScreenProgressBarBinding.bind and SimpleTextEntryBinding.bind on the child
 * views found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds reference for the views in fragment_cite_assessment.xml
 */
public final class CiteAssessmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout btnContainer;

  @NonNull
  public final RecyclerView assessmentRecyclerView;

  @NonNull
  public final NestedScrollView assessmentView;

  @NonNull
  public final TextView errorIdText;

  @NonNull
  public final LinearLayout serverErrorLayout;

  @NonNull
  public final TextView serverErrorTitle;

  @NonNull
  public final TextView timeStampText;

  /**
   * Built by FullScreenProgressBarBinding.bind, which casts the included view, so that child must
   * be a RelativeLayout.
   */
  @NonNull
  public final FullScreenProgressBarBinding fullScreenProgressBar;

  public final ImageButton nextIconButton;

  @NonNull
  public final MathEditorKeyboard mathKeyboard;

  @NonNull
  public final LinearLayout nativeAssessmentContainer;

  @NonNull
  public final Button nextButton;

  /**
   * Nested binding over the child found under the simpleTextEntryLayout id.
   */
  @NonNull
  public final SimpleTextEntryBinding simpleTextEntry;

  /**
   * The positional parameters match the single call in bind; nextIconButton is the only one that
   * may receive null.
   */
  private CiteAssessmentBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout btnContainer,
      @NonNull RecyclerView assessmentRecyclerView, @NonNull NestedScrollView assessmentView,
      @NonNull TextView errorIdText, @NonNull LinearLayout serverErrorLayout,
      @NonNull TextView serverErrorTitle, @NonNull TextView timeStampText,
      @NonNull FullScreenProgressBarBinding fullScreenProgressBar, ImageButton nextIconButton,
      @NonNull MathEditorKeyboard mathKeyboard, @NonNull LinearLayout nativeAssessmentContainer,
      @NonNull Button nextButton, @NonNull SimpleTextEntryBinding simpleTextEntry) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.assessmentRecyclerView = assessmentRecyclerView;
    this.assessmentView = assessmentView;
    this.errorIdText = errorIdText;
    this.serverErrorLayout = serverErrorLayout;
    this.serverErrorTitle = serverErrorTitle;
    this.timeStampText = timeStampText;
    this.fullScreenProgressBar = fullScreenProgressBar;
    this.nextIconButton = nextIconButton;
    this.mathKeyboard = mathKeyboard;
    this.nativeAssessmentContainer = nativeAssessmentContainer;
    this.nextButton = nextButton;
    this.simpleTextEntry = simpleTextEntry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CiteAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout parameters,
    // while the attaching is left to addView below.
    View root = inflater.inflate(R.layout.fragment_cite_assessment, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CiteAssessmentBinding bind(@NonNull View rootView) {
    // Holds the last id assigned before a break and is used to name the missing view; the optional
    // next icon lookup never touches it.
    int id;
    missingId: {
      id = R.id.btn_container;
      RelativeLayout btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.citeAssessmentRecyclerView;
      RecyclerView assessmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (assessmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.citeAssessmentView;
      NestedScrollView assessmentView = ViewBindings.findChildViewById(rootView, id);
      if (assessmentView == null) {
        break missingId;
      }

      id = R.id.citeErrorIdText;
      TextView errorIdText = ViewBindings.findChildViewById(rootView, id);
      if (errorIdText == null) {
        break missingId;
      }

      id = R.id.citeServerErrorLayout;
      LinearLayout serverErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorLayout == null) {
        break missingId;
      }

      id = R.id.citeServerErrorTitle;
      TextView serverErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (serverErrorTitle == null) {
        break missingId;
      }

      id = R.id.citeTimeStampText;
      TextView timeStampText = ViewBindings.findChildViewById(rootView, id);
      if (timeStampText == null) {
        break missingId;
      }

      id = R.id.fullScreenProgressBar;
      View fullScreenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenProgressBar == null) {
        break missingId;
      }
      // Throws ClassCastException if the included view is not a RelativeLayout, which is a
      // different failure from the missing-id path.
      FullScreenProgressBarBinding binding_fullScreenProgressBar = FullScreenProgressBarBinding.bind(fullScreenProgressBar);

      // Optional view: may be absent in some layout variants
      ImageButton icBtnView = ViewBindings.findChildViewById(rootView, R.id.ic_nextBtn);

      // id is set again before this check, so a missing keyboard is reported under its own name.
      id = R.id.multipart_math_keyboard;
      MathEditorKeyboard mathKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (mathKeyboard == null) {
        break missingId;
      }

      id = R.id.nativeAssessmentContainer;
      LinearLayout nativeAssessmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAssessmentContainer == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.simpleTextEntryLayout;
      View simpleTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (simpleTextEntry == null) {
        break missingId;
      }
      SimpleTextEntryBinding binding_simpleTextEntry = SimpleTextEntryBinding.bind(simpleTextEntry);

      // Reached only after all twelve checked lookups succeed. icBtnView is passed through as
      // found and may be null.
      return new CiteAssessmentBinding((FrameLayout) rootView, btnContainer, assessmentRecyclerView,
          assessmentView, errorIdText, serverErrorLayout, serverErrorTitle, timeStampText,
          binding_fullScreenProgressBar, icBtnView, mathKeyboard, nativeAssessmentContainer,
          nextButton, binding_simpleTextEntry);
    }
    // id holds whichever checked lookup failed; for example, if nextBtn is absent, the message
    // ends with id/nextBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
