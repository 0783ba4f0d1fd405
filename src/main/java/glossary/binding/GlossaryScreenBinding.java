/*
 * Binds the glossary screen layout: bind looks up the fast scroller, title, list and status views
 * by id and wraps them with the root in a holder, throwing a NullPointerException with the
 * resource name of the first one it cannot find.
 */
package glossary.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.glossary.R;
import com.dratetia.ada.glossary.widget.viewutil.RecyclerviewFastScroller;

public final class GlossaryScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerviewFastScroller fastScroller;

  @NonNull
  public final RelativeLayout glossaryContainer;

  @NonNull
  public final TextView glossaryTitle;

  @NonNull
  public final RecyclerView glossaryList;

  @NonNull
  public final TextView status;

  private GlossaryScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerviewFastScroller fastScroller, @NonNull RelativeLayout glossaryContainer,
      @NonNull TextView glossaryTitle, @NonNull RecyclerView glossaryList,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.fastScroller = fastScroller;
    this.glossaryContainer = glossaryContainer;
    this.glossaryTitle = glossaryTitle;
    this.glossaryList = glossaryList;
    this.status = status;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlossaryScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached and then added by hand, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ada_glossary_screen_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlossaryScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field fastScroller is read from the lower-case id fastscroller and must be a
      // RecyclerviewFastScroller.
      id = R.id.fastscroller;
      RecyclerviewFastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
      if (fastScroller == null) {
        break missingId;
      }

      // Taken straight from the root by cast, so it needs no lookup and cannot be missing; a root
      // that is not a RelativeLayout throws ClassCastException.
      RelativeLayout glossaryContainer = (RelativeLayout) rootView;

      id = R.id.glossaryTitle;
      TextView glossaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (glossaryTitle == null) {
        break missingId;
      }

      // The field glossaryList comes from the id rvGlossaryList.
      id = R.id.rvGlossaryList;
      RecyclerView glossaryList = ViewBindings.findChildViewById(rootView, id);
      if (glossaryList == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as glossaryContainer.
      return new GlossaryScreenBinding((RelativeLayout) rootView, fastScroller, glossaryContainer,
          glossaryTitle, glossaryList, status);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
