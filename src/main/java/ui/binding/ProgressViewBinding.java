/*
 * Binds a LinearLayout panel that groups progress bars and their texts, server-error and
 * maintenance messages, a timestamp, a comment input and a progress text container. It has no
 * inflate method: other bindings locate its root inside their own layouts, call bind, and then
 * reach its views through the returned object. bind checks fifteen required ids in order and
 * throws a NullPointerException naming the first absent one. One optional text view is fetched
 * without a check.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressBarLayout;

  @NonNull
  public final TextView progressBarText;

  @NonNull
  public final TextView errorIdText;

  /**
   * A CardView from androidx, so the layout must declare that class or a subclass under this id.
   */
  @NonNull
  public final CardView maintenanceLayout;

  @NonNull
  public final TextView maintenanceMessageText;

  @NonNull
  public final TextView maintenanceMessageText2;

  /**
   * Despite the name, it is typed as TextView and bind casts it to TextView, not to an image view.
   */
  @NonNull
  public final TextView maintenanceTitleImg;

  @NonNull
  public final TextView maintenanceTitleText;

  @NonNull
  public final LinearLayout serverErrorLayout;

  @NonNull
  public final ProgressBar submitProgressBar;

  public final TextView submitProgressBarText;

  @NonNull
  public final TextView timeStampText;

  /**
   * Held as a plain View, so whatever widget carries this id is accepted without a cast.
   */
  @NonNull
  public final View commentInput;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout progressContainer;

  /**
   * Private: the only caller is bind, which has checked every argument except
   * submitProgressBarText.
   */
  private ProgressViewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressBarLayout, @NonNull TextView progressBarText,
      @NonNull TextView errorIdText, @NonNull CardView maintenanceLayout,
      @NonNull TextView maintenanceMessageText, @NonNull TextView maintenanceMessageText2,
      @NonNull TextView maintenanceTitleImg, @NonNull TextView maintenanceTitleText,
      @NonNull LinearLayout serverErrorLayout, @NonNull ProgressBar submitProgressBar,
      TextView submitProgressBarText, @NonNull TextView timeStampText,
      @NonNull View commentInput, @NonNull TextView progressText,
      @NonNull LinearLayout progressContainer) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarLayout = progressBarLayout;
    this.progressBarText = progressBarText;
    this.errorIdText = errorIdText;
    this.maintenanceLayout = maintenanceLayout;
    this.maintenanceMessageText = maintenanceMessageText;
    this.maintenanceMessageText2 = maintenanceMessageText2;
    this.maintenanceTitleImg = maintenanceTitleImg;
    this.maintenanceTitleText = maintenanceTitleText;
    this.serverErrorLayout = serverErrorLayout;
    this.submitProgressBar = submitProgressBar;
    this.submitProgressBarText = submitProgressBarText;
    this.timeStampText = timeStampText;
    this.commentInput = commentInput;
    this.progressText = progressText;
    this.progressContainer = progressContainer;
  }


  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
  /**
   * A failure here propagates out of the enclosing binding's bind and aborts its construction as
   * well.
   */
  @NonNull
  public static ProgressViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids in this first group start with a capital letter while the fields use lower camel
      // case, so search the layout by the id spelling.
      id = R.id.ProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.ProgressBarLayout;
      LinearLayout progressBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.ProgressBarText;
      TextView progressBarText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressBarText == null) {
        break missingId;
      }

      id = R.id.errorIdText;
      TextView errorIdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorIdText == null) {
        break missingId;
      }

      id = R.id.maintenanceLayout;
      CardView maintenanceLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (maintenanceLayout == null) {
        break missingId;
      }

      id = R.id.maintenanceMessageText;
      TextView maintenanceMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMessageText == null) {
        break missingId;
      }

      id = R.id.maintenanceMessageText2;
      TextView maintenanceMessageText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMessageText2 == null) {
        break missingId;
      }

      id = R.id.maintenanceTitleImg;
      TextView maintenanceTitleImg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitleImg == null) {
        break missingId;
      }

      id = R.id.maintenanceTitleText;
      TextView maintenanceTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitleText == null) {
        break missingId;
      }

      id = R.id.serverErrorLayout;
      LinearLayout serverErrorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serverErrorLayout == null) {
        break missingId;
      }

      id = R.id.submitProgressBar;
      ProgressBar submitProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (submitProgressBar == null) {
        break missingId;
      }

      // Optional view: stays null when the layout lacks it.
      TextView submitProgressBarText = (TextView) ViewBindings.findChildViewById(rootView, R.id.submitProgressBarText);

      // id was not reassigned for the optional lookup above, so it still holds the
      // submitProgressBar id until this line; an absent optional view therefore never appears in
      // an error message.
      id = R.id.timeStampText;
      TextView timeStampText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeStampText == null) {
        break missingId;
      }

      id = R.id.commentInput;
      View commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      LinearLayout progressContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Reached only with all fifteen required views present, though submitProgressBarText may
      // still be null here. The root must be a LinearLayout or the cast throws ClassCastException.
      return new ProgressViewBinding((LinearLayout) rootView, progressBar, progressBarLayout,
          progressBarText, errorIdText, maintenanceLayout, maintenanceMessageText,
          maintenanceMessageText2, maintenanceTitleImg, maintenanceTitleText, serverErrorLayout,
          submitProgressBar, submitProgressBarText, timeStampText, commentInput, progressText,
          progressContainer);
    }
    // Example: in a layout with no progressContainer, the first fourteen required lookups succeed,
    // id ends as R.id.progressContainer, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
