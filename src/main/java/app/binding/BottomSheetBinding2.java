/*
 * Holds typed references to the views of a bottom sheet layout whose root is a CardView, so
 * callers can reach them without repeated lookups. Callers either call inflate, which creates the
 * layout and hands its root to bind, or call bind on a view that already has that layout. bind
 * looks up all eight child views and builds the immutable holder only if each one is present.
 * Otherwise it throws, naming the resource of the first view it could not find. getRoot returns
 * the root passed to bind, cast to CardView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.android.gutenberg.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetBinding2 implements ViewBinding {
  /**
   * Root of the bound hierarchy. bind casts the incoming view to CardView, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView captionView;

  /**
   * Private, so instances come only from bind, which has already checked every view.
   */
  private BottomSheetBinding2(@NonNull CardView rootView, @NonNull ConstraintLayout bottomSheet,
      @NonNull Button actionButton, @NonNull ImageView leftIcon, @NonNull ImageView centerIcon,
      @NonNull ImageView rightIcon, @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull TextView captionView) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.actionButton = actionButton;
    this.leftIcon = leftIcon;
    this.centerIcon = centerIcon;
    this.rightIcon = rightIcon;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.captionView = captionView;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding2 inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand afterwards, so bind always gets the
    // layout's own root rather than the parent that inflate returns when attaching. parent must be
    // non-null whenever attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(2131558818, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return BottomSheetBinding2.bind(root);
  }

  @NonNull
  public static BottomSheetBinding2 bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      ConstraintLayout bottomSheet = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = 2131362806;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131363728;
      ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131363744;
      ImageView centerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (centerIcon == null) {
        break missingId;
      }

      id = 2131363867;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131365717;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131365730;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131365761;
      TextView captionView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The casts above throw ClassCastException if a
      // view with the right id has a different type.
      return new BottomSheetBinding2((CardView) rootView, bottomSheet, actionButton, leftIcon,
          centerIcon, rightIcon, titleView, subtitleView, captionView);
    }
    // id still holds the value set just before the failed lookup. For example, if the third lookup
    // returns null, the message names that lookup's id rather than an earlier one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
