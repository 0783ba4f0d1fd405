/*
 * Holds the tool row's five required views, found by bind below the FrameLayout root. The ids are
 * looked up in a loop in a fixed order. The first one not found throws a NullPointerException with
 * its resource name, so later ids are never searched.
 */
package app.resource.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.resource.R;

/**
 * Binds resource_toolview, the resource panel's tool row (included by layout_fragment_resource_main): the
 * Book/Page buttons in their group, and the search and filter icons.
 */
public final class ResourceToolviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bookPageGroup;

  @NonNull
  public final Button bookBtn;

  @NonNull
  public final Button pageBtn;

  @NonNull
  public final AppCompatImageView resSearchIcon;

  @NonNull
  public final AppCompatImageView resFilterIcon;

  private ResourceToolviewBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bookPageGroup,
      @NonNull Button bookBtn, @NonNull Button pageBtn, @NonNull AppCompatImageView resSearchIcon,
      @NonNull AppCompatImageView resFilterIcon) {
    this.rootView = rootView;
    this.bookPageGroup = bookPageGroup;
    this.bookBtn = bookBtn;
    this.pageBtn = pageBtn;
    this.resSearchIcon = resSearchIcon;
    this.resFilterIcon = resFilterIcon;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceToolviewBinding bind(@NonNull View rootView) {
    // The order here fixes the casts at the end: index 0 is the group, 1 and 2 the buttons, 3 and
    // 4 the icons. Reordering one list without the other breaks the casts.
    int[] ids = {R.id.bookPageGroup, R.id.bookBtn, R.id.pageBtn, R.id.resSearchIcon, R.id.resFilterIcon};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
      }
    }
    // Each cast throws ClassCastException if the layout gives that id a view of another type.
    return new ResourceToolviewBinding((FrameLayout) rootView, (LinearLayout) views[0], (Button) views[1],
        (Button) views[2], (AppCompatImageView) views[3], (AppCompatImageView) views[4]);
  }
}
