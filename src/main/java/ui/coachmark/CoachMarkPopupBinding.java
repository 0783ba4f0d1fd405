/*
 * Holds typed references to the views of the coach mark popup layout. inflate builds the layout
 * and passes its root to bind. bind looks up each required child by id and throws with the
 * resource name of the first id it cannot find. The root view also fills the container field.
 */
package ui.coachmark;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.coachmark.R;

public final class CoachMarkPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; bind casts the root to fill both fields.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final ImageView showCaseCloseIcon;

  @NonNull
  public final TextView showCaseText;

  @NonNull
  public final TextView showCaseTitle;

  @NonNull
  public final LinearLayout textLayout;

  private CoachMarkPopupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView nextButton, @NonNull ImageView showCaseCloseIcon,
      @NonNull LinearLayout textLayout, @NonNull ConstraintLayout container,
      @NonNull TextView showCaseText, @NonNull TextView showCaseTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.nextButton = nextButton;
    this.showCaseCloseIcon = showCaseCloseIcon;
    this.textLayout = textLayout;
    this.container = container;
    this.showCaseText = showCaseText;
    this.showCaseTitle = showCaseTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so parent only supplies layout params, then adds the root to
   * parent only when attachToParent is true. Parent must be non-null in that case.
   */
  @NonNull
  public static CoachMarkPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_coach_mark_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoachMarkPopupBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A labeled block: any failed lookup breaks out with id still holding the missing view's id,
    // which leads to the throw. A full match returns from inside the block.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView nextButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.imageViewShowCaseClose;
      ImageView showCaseCloseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (showCaseCloseIcon == null) {
        break missingId;
      }

      id = R.id.layoutTexts;
      LinearLayout textLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // No lookup is done here: the root itself is cast. A root of another type fails with
      // ClassCastException rather than the named exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.textViewShowCaseText;
      TextView showCaseText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showCaseText == null) {
        break missingId;
      }

      id = R.id.textViewShowCaseTitle;
      TextView showCaseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (showCaseTitle == null) {
        break missingId;
      }

      return new CoachMarkPopupBinding((ConstraintLayout) rootView, closeButton, nextButton,
          showCaseCloseIcon, textLayout, container, showCaseText, showCaseTitle);
    }
    // The id is turned into its resource name, in the package:id/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
