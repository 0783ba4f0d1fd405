/*
 * Binds the pin page layout: a LinearLayout root holding a title and a description, both
 * MathMlTextView. inflate creates the views and bind finds both by id, throwing if either is
 * missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.R;

/** View binding of layout pin_page: its root and the views the code uses, looked up by id. */
public final class PinPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView title;

  @NonNull
  public final MathMlTextView description;

  /**
   * Called only by bind. title and description share a type, so swapping them would compile and
   * put each text in the other view.
   */
  private PinPageBinding(@NonNull LinearLayout rootView, @NonNull MathMlTextView title, @NonNull MathMlTextView description) {
    this.rootView = rootView;
    this.title = title;
    this.description = description;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinPageBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pin_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinPageBinding bind(@NonNull View rootView) {
    int id;
    // If title is missing, id stays R.id.title, the exception names it, and description is never
    // searched for.
    missingId: {
      id = R.id.title;
      MathMlTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.description;
      MathMlTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PinPageBinding((LinearLayout) rootView, title, description);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
