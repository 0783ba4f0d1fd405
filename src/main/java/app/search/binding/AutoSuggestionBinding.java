package app.search.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.dratetia.ada.search2.R;

/**
 * The layout's root is itself the RecyclerView, so rootView and recyclerView are the same object.
 */
public final class AutoSuggestionBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private AutoSuggestionBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static AutoSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_search_auto_suggestion, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoSuggestionBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so null is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done. Binding fails only if the root is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;

    return new AutoSuggestionBinding((RecyclerView) rootView, recyclerView);
  }
}
