/*
 * Wraps the bitmap creator layout, a RelativeLayout root with a single required ImageView child,
 * in a typed binding. Both inflate overloads end in bind, which finds bitmapHolder by id and
 * either returns the binding or throws naming the missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views in layout_bitmap_creator.xml
 */
public final class BitmapCreatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bitmapHolder;

  private BitmapCreatorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bitmapHolder) {
    this.rootView = rootView;
    this.bitmapHolder = bitmapHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent, so the root receives no layout parameters from a container and is
   * never attached.
   */
  @NonNull
  public static BitmapCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BitmapCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bitmap_creator, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BitmapCreatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bitmapHolder;
      ImageView bitmapHolder = ViewBindings.findChildViewById(rootView, id);
      if (bitmapHolder == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout, so binding a view of another type throws
      // ClassCastException rather than the missing-id error.
      return new BitmapCreatorBinding((RelativeLayout) rootView, bitmapHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
