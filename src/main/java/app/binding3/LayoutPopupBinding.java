/*
 * Binds the view tree of R.layout.layout_popup, a LinearLayout root with a separator, a close
 * ImageView, a FrameLayout holder and a Toolbar. The one-argument inflate makes an unparented
 * tree, and the three-argument form can attach it; both finish in bind. bind checks the four
 * children in a fixed order, separator, close button, frame, then toolbar, and throws for the
 * first one absent. Every field is required, so a returned binding has no null fields.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.vegareader.R;

public final class LayoutPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout popupFrame;

  @NonNull
  public final Toolbar toolbar;

  private LayoutPopupBinding(@NonNull LinearLayout rootView, @NonNull View separator,
      @NonNull ImageView closeButton, @NonNull FrameLayout popupFrame, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.separator = separator;
    this.closeButton = closeButton;
    this.popupFrame = popupFrame;
    this.toolbar = toolbar;
  }

  @NonNull
  public static LayoutPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, for callers that place the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopupBinding bind(@NonNull View rootView) {

    // Tracks the ID being looked up so that the exception after the block names the view that was
    // missing.
    int id;
    missingId: {
      // The separator comes from R.id.audio_nav_separator; the field names here differ from the
      // layout IDs, so match them by this code rather than by name.
      id = R.id.audio_nav_separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator != null) {
        id = R.id.closePopup;
        ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
          id = R.id.popupFrameHolder;
          FrameLayout popupFrame = ViewBindings.findChildViewById(rootView, id);
          if (popupFrame != null) {
            id = R.id.vega_reader_toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
              // The root is cast only after all four children are found; a root that is not a
              // LinearLayout then throws ClassCastException.
              return new LayoutPopupBinding((LinearLayout) rootView, separator, closeButton, popupFrame, toolbar);
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
