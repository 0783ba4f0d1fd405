/*
 * Binds an inflated RelativeLayout that holds code-input feedback to typed references to its
 * fourteen child views, among them a test table inside a NestedScrollView, compiler title and
 * message texts, two SwitchMaterial toggles and an expand/collapse image. The static bind method
 * finds every child by resource id in a fixed order and fails on the first one that is absent. On
 * success it passes them all to the private constructor, which stores them in final fields.
 * getRoot returns the RelativeLayout the binding was built from. None of these children is
 * optional, so every public field is non-null once bind returns.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Callers get instances only through bind, because the constructor is private.
 */
public final class CodeInputFeedbackBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TableLayout codeInputFeedbackTestTable;

  @NonNull
  public final NestedScrollView codeInputFeedbackTestTableParent;

  @NonNull
  public final TextView codeInputTestCaseTable;

  @NonNull
  public final TextView codeInputCompilerMessage;

  @NonNull
  public final TextView codeInputCompilerTitle;

  @NonNull
  public final LinearLayout codeInputFeedback;

  @NonNull
  public final TextView codeInputFeedbackMessage;

  /**
   * A Material Components switch; both switch fields rely on SwitchMaterial methods being
   * available without further casts.
   */
  @NonNull
  public final SwitchMaterial correctAnswerSwitch;

  @NonNull
  public final LinearLayout feedbackContentContainer;

  @NonNull
  public final RelativeLayout feedbackDynamicContentDescription;

  @NonNull
  public final ImageView feedbackExpandCollapseButton;

  @NonNull
  public final SwitchMaterial feedbackSwitch;

  @NonNull
  public final RelativeLayout feedbackSwitchLayout;

  @NonNull
  public final TextView feedbackTitle;

  /**
   * Only assigns the references and performs no validation, since bind has already ensured none is
   * null.
   */
  private CodeInputFeedbackBinding(@NonNull RelativeLayout rootView,
      @NonNull TableLayout codeInputFeedbackTestTable,
      @NonNull NestedScrollView codeInputFeedbackTestTableParent,
      @NonNull TextView codeInputTestCaseTable, @NonNull TextView codeInputCompilerMessage,
      @NonNull TextView codeInputCompilerTitle, @NonNull LinearLayout codeInputFeedback,
      @NonNull TextView codeInputFeedbackMessage, @NonNull SwitchMaterial correctAnswerSwitch,
      @NonNull LinearLayout feedbackContentContainer,
      @NonNull RelativeLayout feedbackDynamicContentDescription,
      @NonNull ImageView feedbackExpandCollapseButton, @NonNull SwitchMaterial feedbackSwitch,
      @NonNull RelativeLayout feedbackSwitchLayout, @NonNull TextView feedbackTitle) {
    this.rootView = rootView;
    this.codeInputFeedbackTestTable = codeInputFeedbackTestTable;
    this.codeInputFeedbackTestTableParent = codeInputFeedbackTestTableParent;
    this.codeInputTestCaseTable = codeInputTestCaseTable;
    this.codeInputCompilerMessage = codeInputCompilerMessage;
    this.codeInputCompilerTitle = codeInputCompilerTitle;
    this.codeInputFeedback = codeInputFeedback;
    this.codeInputFeedbackMessage = codeInputFeedbackMessage;
    this.correctAnswerSwitch = correctAnswerSwitch;
    this.feedbackContentContainer = feedbackContentContainer;
    this.feedbackDynamicContentDescription = feedbackDynamicContentDescription;
    this.feedbackExpandCollapseButton = feedbackExpandCollapseButton;
    this.feedbackSwitch = feedbackSwitch;
    this.feedbackSwitchLayout = feedbackSwitchLayout;
    this.feedbackTitle = feedbackTitle;
  }


  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view originally given to bind, cast to RelativeLayout.
    return rootView;
  }
  /**
   * Each required child is found with ViewBindings.findChildViewById, which looks only below
   * rootView, not at rootView itself. The first null result ends the labeled block, so the
   * reported id depends on this order; if codeInputFeedbackTestTable and feedback_title were both
   * missing, only codeInputFeedbackTestTable would be named.
   */
  @NonNull
  public static CodeInputFeedbackBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.codeInputFeedbackTestTable;
      // The cast expects a TableLayout under this id; any other widget type causes a
      // ClassCastException rather than the missing-view error.
      TableLayout codeInputFeedbackTestTable = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedbackTestTable == null) {
        break missingId;
      }

      id = R.id.codeInputFeedbackTestTableParent;
      NestedScrollView codeInputFeedbackTestTableParent = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedbackTestTableParent == null) {
        break missingId;
      }

      id = R.id.codeInputTestCaseTable;
      TextView codeInputTestCaseTable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codeInputTestCaseTable == null) {
        break missingId;
      }

      // The id is spelled codeinput_compiler_message, which differs in case from the field name,
      // so a search of the layout must use the id form.
      id = R.id.codeinput_compiler_message;
      TextView codeInputCompilerMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codeInputCompilerMessage == null) {
        break missingId;
      }

      id = R.id.codeinput_compiler_title;
      TextView codeInputCompilerTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codeInputCompilerTitle == null) {
        break missingId;
      }

      id = R.id.codeinput_feedback;
      LinearLayout codeInputFeedback = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedback == null) {
        break missingId;
      }

      id = R.id.codeinput_feedback_message;
      TextView codeInputFeedbackMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (codeInputFeedbackMessage == null) {
        break missingId;
      }

      // Resource id names are case sensitive, so the capital S in correct_answer_Switch must match
      // the layout exactly.
      id = R.id.correct_answer_Switch;
      SwitchMaterial correctAnswerSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (correctAnswerSwitch == null) {
        break missingId;
      }

      id = R.id.feedback_content_container;
      LinearLayout feedbackContentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentContainer == null) {
        break missingId;
      }

      id = R.id.feedback_dynamic_content_description;
      RelativeLayout feedbackDynamicContentDescription = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackDynamicContentDescription == null) {
        break missingId;
      }

      id = R.id.feedback_expand_collapse_button;
      ImageView feedbackExpandCollapseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackExpandCollapseButton == null) {
        break missingId;
      }

      id = R.id.feedback_switch;
      SwitchMaterial feedbackSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (feedbackSwitch == null) {
        break missingId;
      }

      id = R.id.feedback_switch_layout;
      RelativeLayout feedbackSwitchLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackSwitchLayout == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      TextView feedbackTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      // Casting the root needs it to be a RelativeLayout; a root of another type fails here with
      // ClassCastException even though every child was found.
      return new CodeInputFeedbackBinding((RelativeLayout) rootView, codeInputFeedbackTestTable,
          codeInputFeedbackTestTableParent, codeInputTestCaseTable, codeInputCompilerMessage,
          codeInputCompilerTitle, codeInputFeedback, codeInputFeedbackMessage, correctAnswerSwitch,
          feedbackContentContainer, feedbackDynamicContentDescription, feedbackExpandCollapseButton,
          feedbackSwitch, feedbackSwitchLayout, feedbackTitle);
    }
    // Only break reaches this line, and id still holds the lookup that failed; getResourceName
    // gives the package:id/name form, or throws Resources.NotFoundException for an id with no
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws instead of returning null, its @NonNull result is never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
