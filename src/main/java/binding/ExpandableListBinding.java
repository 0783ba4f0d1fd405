/*
 * Inflates vega_expandable_list and holds its FrameLayout root and the RecyclerView found by id
 * inside it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melvivik.vegareader.expandablelistview.R;

/** Binding of vega_expandable_list: the reader's table-of-contents list (AdaExpandableItemListView). */
public final class ExpandableListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout background;

  @NonNull
  public final RecyclerView recyclerView;

  private ExpandableListBinding(@NonNull FrameLayout background, @NonNull RecyclerView recyclerView) {
    this.background = background;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return background;
  }

  @NonNull
  public static ExpandableListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached and then adding by hand means the layout's own root is returned rather
    // than the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.vega_expandable_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout's root to be a FrameLayout; the RecyclerView is looked up by
    // its id, not by position.
    return new ExpandableListBinding((FrameLayout) root, root.findViewById(R.id.recyclerView));
  }
}
