/*
 * Binds an inflated RelativeLayout to a CircleProgressbarSpeedometer and three text views placed
 * around it. bind finds the four children by resource id, throws on the first missing one and
 * otherwise builds the binding through the private constructor. getRoot returns the RelativeLayout
 * itself.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.CircleProgressbarSpeedometer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpeedometerProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A custom view from the app's common view package, typed exactly so callers can use its own
   * methods without casting.
   */
  @NonNull
  public final CircleProgressbarSpeedometer circularProgressBar;

  @NonNull
  public final TextView endPoints;

  @NonNull
  public final TextView progressValueText;

  @NonNull
  public final TextView startPoints;

  /**
   * Private; bind is the only caller and has already checked every reference.
   */
  private SpeedometerProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressbarSpeedometer circularProgressBar, @NonNull TextView endPoints,
      @NonNull TextView progressValueText, @NonNull TextView startPoints) {
    this.rootView = rootView;
    this.circularProgressBar = circularProgressBar;
    this.endPoints = endPoints;
    this.progressValueText = progressValueText;
    this.startPoints = startPoints;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each child beneath rootView with ViewBindings.findChildViewById, in this order; the
   * first null breaks to the throw, so with both endPoints and startPoints missing, only endPoints
   * is reported.
   */
  @NonNull
  public static SpeedometerProgressBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.circularProgressBar;
      // The cast expects the custom speedometer class under this id; any other view type throws
      // ClassCastException.
      CircleProgressbarSpeedometer circularProgressBar =
          (CircleProgressbarSpeedometer) ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.endPoints;
      TextView endPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (endPoints == null) {
        break missingId;
      }

      id = R.id.progress_value_text;
      TextView progressValueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressValueText == null) {
        break missingId;
      }

      id = R.id.startPoints;
      TextView startPoints = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (startPoints == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new SpeedometerProgressBinding((RelativeLayout) rootView, circularProgressBar,
          endPoints, progressValueText, startPoints);
    }
    // Only break leads here; getResourceName turns the failed id into its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
