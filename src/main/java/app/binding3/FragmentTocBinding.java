/*
 * Binds the fragment_toc layout: a LinearLayout root holding one required
 * AdaExpandableItemListView under the toc_exp_list id. inflate inflates the root, optionally adds
 * it to parent and calls bind, which looks up the list, throws if it is absent and otherwise
 * stores both views in final fields.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.expandablelistview.widget.AdaExpandableItemListView;

public final class FragmentTocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdaExpandableItemListView tocExpList;

  private FragmentTocBinding(@NonNull LinearLayout rootView,
      @NonNull AdaExpandableItemListView tocExpList) {
    this.rootView = rootView;
    this.tocExpList = tocExpList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Needs a non-null parent when attachToParent is true, as addView is called on it.
    View root = inflater.inflate(R.layout.fragment_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTocBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view that is missing.
    int id;
    missingId: {
      id = R.id.toc_exp_list;
      AdaExpandableItemListView tocExpList = ViewBindings.findChildViewById(rootView, id);
      if (tocExpList == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root view is not a LinearLayout.
      return new FragmentTocBinding((LinearLayout) rootView, tocExpList);
    }
    // id still holds R.id.toc_exp_list here, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
