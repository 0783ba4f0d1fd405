/*
 * Holds the coach mark layout's views. inflate builds the layout unattached, adds it to the parent
 * only when attachToParent is true, and hands it to bind. bind needs only title_text to be found,
 * while the root LinearLayout fills both the root and the content container fields, so the two
 * refer to one view.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.resource.R;

/**
 * Binding for the coach mark bubble layout (coach_mark): the content container that the bubble
 * pads around its arrow, and the title text in it. coachmark3.CoachMarkView inflates it into itself.
 */
public final class CoachMarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView titleText;

  private CoachMarkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentContainer,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoachMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.coach_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoachMarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      // A missing title breaks out with id still set to it, for the error message below.
      if (titleText == null) {
        break missingId;
      }
      // The root is the content container itself.
      LinearLayout contentContainer = (LinearLayout) rootView;
      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new CoachMarkBinding((LinearLayout) rootView, contentContainer, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
