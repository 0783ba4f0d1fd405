/*
 * Binds a text-entry layout whose RelativeLayout root holds an ImageView done button and an
 * EditText, both required.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SimpleTextEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final EditText editText;

  /**
   * Only bind calls this, after confirming that both children exist.
   */
  private SimpleTextEntryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView doneButton,
      @NonNull EditText editText) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.editText = editText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextEntryBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so view is the RelativeLayout root that bind expects, even when the
    // caller then attaches it to parent.
    View view = inflater.inflate(R.layout.simple_text_entry_layout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SimpleTextEntryBinding bind(@NonNull View rootView) {
    int id;
    // The done button is checked first; if both children are absent, the message names
    // simpleTextEntryDoneButton.
    missingId: {
      id = R.id.simpleTextEntryDoneButton;
      ImageView doneButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.simpleTextEntryEditText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout throws ClassCastException here.
      return new SimpleTextEntryBinding((RelativeLayout) rootView, doneButton, editText);
    }
    // Converts the stored numeric id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
