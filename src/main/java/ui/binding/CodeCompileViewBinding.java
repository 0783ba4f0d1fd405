/*
 * Binds a code-editing and run panel: a RelativeLayout holding a custom
 * CodeInputAndCompileEditorLayout, a run Button, a ProgressBar, an output area, a text field for
 * program input with its message, and reset and show-answer controls. inflate produces the view
 * tree and passes it to bind, which walks ten required ids in order and builds the holder only
 * after every one has resolved. A single missing id stops the walk and is reported by resource
 * name in a NullPointerException.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeInputAndCompileEditorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CodeCompileViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CodeInputAndCompileEditorLayout codeCompileEditorLayout;

  /**
   * A FrameLayout found beneath the RelativeLayout root; distinct from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout codeCompileRootView;

  @NonNull
  public final Button codeCompileRunButton;

  @NonNull
  public final ProgressBar codeEditorProgressBar;

  @NonNull
  public final LinearLayout compileRunOutputLayout;

  @NonNull
  public final EditText compileRunUserInput;

  @NonNull
  public final TextView compileRunUserInputMsg;

  @NonNull
  public final LinearLayout interactiveButtons;

  /**
   * Typed as TextView, so bind accepts any TextView subclass for this id, a Button included.
   */
  @NonNull
  public final TextView resetButton;

  @NonNull
  public final TextView showAnswerButton;

  private CodeCompileViewBinding(@NonNull RelativeLayout rootView,
      @NonNull CodeInputAndCompileEditorLayout codeCompileEditorLayout,
      @NonNull FrameLayout codeCompileRootView, @NonNull Button codeCompileRunButton,
      @NonNull ProgressBar codeEditorProgressBar, @NonNull LinearLayout compileRunOutputLayout,
      @NonNull EditText compileRunUserInput, @NonNull TextView compileRunUserInputMsg,
      @NonNull LinearLayout interactiveButtons, @NonNull TextView resetButton,
      @NonNull TextView showAnswerButton) {
    this.rootView = rootView;
    this.codeCompileEditorLayout = codeCompileEditorLayout;
    this.codeCompileRootView = codeCompileRootView;
    this.codeCompileRunButton = codeCompileRunButton;
    this.codeEditorProgressBar = codeEditorProgressBar;
    this.compileRunOutputLayout = compileRunOutputLayout;
    this.compileRunUserInput = compileRunUserInput;
    this.compileRunUserInputMsg = compileRunUserInputMsg;
    this.interactiveButtons = interactiveButtons;
    this.resetButton = resetButton;
    this.showAnswerButton = showAnswerButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CodeCompileViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below through addView when
    // requested, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.code_input_compile_root_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CodeCompileViewBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it identifies the first view not found.
    int id;
    missingId: {
      id = R.id.codeCompileEditorLayout;
      // The editor is looked up first; if it is absent the remaining nine ids are never searched
      // and its name goes into the exception.
      CodeInputAndCompileEditorLayout codeCompileEditorLayout =
          (CodeInputAndCompileEditorLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeCompileEditorLayout == null) {
        break missingId;
      }

      id = R.id.codeCompileRootView;
      FrameLayout codeCompileRootView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (codeCompileRootView == null) {
        break missingId;
      }

      // Two ids in this method use underscores, unlike the rest, while the field names stay camel
      // case, so search the layout by the id, not the field name.
      id = R.id.code_compile_run_button;
      Button codeCompileRunButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (codeCompileRunButton == null) {
        break missingId;
      }

      id = R.id.codeEditorProgressBar;
      ProgressBar codeEditorProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (codeEditorProgressBar == null) {
        break missingId;
      }

      id = R.id.compileRunOutputLayout;
      LinearLayout compileRunOutputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (compileRunOutputLayout == null) {
        break missingId;
      }

      id = R.id.compileRunUserInput;
      EditText compileRunUserInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (compileRunUserInput == null) {
        break missingId;
      }

      id = R.id.compileRunUserInputMsg;
      TextView compileRunUserInputMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (compileRunUserInputMsg == null) {
        break missingId;
      }

      id = R.id.interactive_buttons;
      LinearLayout interactiveButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (interactiveButtons == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.showAnswerButton;
      TextView showAnswerButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showAnswerButton == null) {
        break missingId;
      }

      // Only reached when all ten lookups succeeded; the root must be a RelativeLayout or this
      // cast throws ClassCastException.
      return new CodeCompileViewBinding((RelativeLayout) rootView, codeCompileEditorLayout,
          codeCompileRootView, codeCompileRunButton, codeEditorProgressBar, compileRunOutputLayout,
          compileRunUserInput, compileRunUserInputMsg, interactiveButtons, resetButton,
          showAnswerButton);
    }
    // getResourceName expands the numeric id into its full resource name so the message is
    // readable; an id unknown to these resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
