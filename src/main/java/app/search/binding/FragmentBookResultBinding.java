/*
 * Binds the book-result layout: two text views for collapsing and expanding, plus an expandable
 * list, all under a LinearLayout root. inflate creates the view and hands it to bind. bind looks
 * up each child by id and throws NullPointerException that names the first id it cannot find.
 */
package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.search2.R;

public final class FragmentBookResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView CollapseAll;

  @NonNull
  public final TextView expandAll;

  @NonNull
  public final ExpandableListView expandableListView;

  private FragmentBookResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView CollapseAll, @NonNull TextView expandAll,
      @NonNull ExpandableListView expandableListView) {
    this.rootView = rootView;
    this.CollapseAll = CollapseAll;
    this.expandAll = expandAll;
    this.expandableListView = expandableListView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_book_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookResultBinding bind(@NonNull View rootView) {
    // id holds the id of the first view that is missing when the block is left early.
    int id;
    // Each lookup sets id before searching, so breaking out leaves the missing view's id for the
    // error message. Lookups run in the order CollapseAll, expandAll, list, so only the first
    // missing view is reported.
    missingId: {
      id = R.id.CollapseAll;
      TextView CollapseAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (CollapseAll == null) {
        break missingId;
      }

      id = R.id.expandAll;
      TextView expandAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (expandAll == null) {
        break missingId;
      }

      // The list field is bound from the id search3ExpandableListView, not from an id matching the
      // field name.
      id = R.id.search3ExpandableListView;
      ExpandableListView expandableListView = (ExpandableListView) ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      // Reached only when all three children were found; the root is cast to LinearLayout.
      return new FragmentBookResultBinding((LinearLayout) rootView, CollapseAll, expandAll,
          expandableListView);
    }
    // getResourceName turns the numeric id into its full resource name, such as
    // "package:id/expandAll", for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
