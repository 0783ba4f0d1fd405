/*
 * Inflates a layout holding a ContentView and a toolbar, binds both to final fields, and returns
 * the LinearLayout root from getRoot. inflate builds the tree and passes its root to bind. bind
 * can also be called on a tree inflated elsewhere, and it throws a NullPointerException naming the
 * first required child id it cannot find.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.ContentView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentView contentView;

  @NonNull
  public final Toolbar toolbar;

  private ContentViewBinding(@NonNull LinearLayout rootView, @NonNull ContentView contentView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the call returns its own root. With attachToParent
    // true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.contentView;
      // Only the root's descendants are searched. A view of another class under this id fails the
      // cast with ClassCastException rather than reporting a missing id.
      ContentView contentView = (ContentView) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ContentViewBinding((LinearLayout) rootView, contentView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
