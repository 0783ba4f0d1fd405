/*
 * Binds a popover layout with a RelativeLayout root holding a LinearLayout container, a pointer
 * image and two text views. inflate creates the tree without attaching it, adds it to the parent
 * when asked, and calls bind. bind finds the four children by id in a fixed order and returns the
 * binding, or throws NullPointerException naming the first id it could not find.
 */
package databinding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.audiobook.R;

public final class VerticalSeekbarPopoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout popoverParent;

  @NonNull
  public final ImageView popoverPointer;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView title;

  private VerticalSeekbarPopoverBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout popoverParent, @NonNull ImageView popoverPointer,
      @NonNull TextView timer, @NonNull TextView title) {
    this.rootView = rootView;
    this.popoverParent = popoverParent;
    this.popoverPointer = popoverPointer;
    this.timer = timer;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalSeekbarPopoverBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the popover root itself. Passing parent still
    // lets the root's layout attributes become LayoutParams for that parent type.
    View root = inflater.inflate(R.layout.dle_view_mojo_vertical_seekbar_popover, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalSeekbarPopoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Reaching the end of this block means all four lookups succeeded; any break skips the
    // constructor and goes straight to the exception.
    missingId: {
      id = R.id.popover_parent;
      LinearLayout popoverParent = ViewBindings.findChildViewById(rootView, id);
      if (popoverParent == null) {
        break missingId;
      }

      id = R.id.popover_pointer;
      ImageView popoverPointer = ViewBindings.findChildViewById(rootView, id);
      if (popoverPointer == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all children are found, and a
      // different root type throws ClassCastException.
      return new VerticalSeekbarPopoverBinding((RelativeLayout) rootView, popoverParent,
          popoverPointer, timer, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // If timer and title were both missing, the lookup order means only R.id.timer would be named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
