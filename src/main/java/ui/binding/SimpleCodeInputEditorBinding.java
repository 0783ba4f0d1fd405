/*
 * Wraps a layout whose root is a single EditText and exposes it both as the root and as input.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;

public final class SimpleCodeInputEditorBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText input;

  /**
   * bind passes the same view for both parameters, so rootView and input are one object.
   */
  private SimpleCodeInputEditorBinding(@NonNull EditText rootView, @NonNull EditText input) {
    this.rootView = rootView;
    this.input = input;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleCodeInputEditorBinding inflateAndAttach(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind always receives the EditText root.
    View view = inflater.inflate(R.layout.simple_code_input_editor_view, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SimpleCodeInputEditorBinding bind(@NonNull View rootView) {
    // Rejects null explicitly; otherwise the cast below would let null through and build a binding
    // of nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText input = (EditText) rootView;

    return new SimpleCodeInputEditorBinding(input, input);
  }
}
