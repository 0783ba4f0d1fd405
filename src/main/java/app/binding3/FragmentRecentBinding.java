/*
 * Binds the fragment_recent layout, whose root is a RecentView and the only view held. inflate
 * inflates it, adds it to parent when asked, and passes the root to bind, which casts it for both
 * fields without any id lookup.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.recentview.widget.RecentView;

/**
 * The fragment_recent root is itself the RecentView, so recentView and the view returned by getRoot()
 * are the same object.
 */
public final class FragmentRecentBinding implements ViewBinding {
  @NonNull
  private final RecentView rootView;

  @NonNull
  public final RecentView adaRecentView;

  private FragmentRecentBinding(@NonNull RecentView rootView, @NonNull RecentView adaRecentView) {
    this.rootView = rootView;
    this.adaRecentView = adaRecentView;
  }

  @Override
  @NonNull
  public RecentView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Needs a non-null parent when attachToParent is true, as addView is called on it.
    View root = inflater.inflate(R.layout.fragment_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the given view is not a RecentView, since nothing checks its
    // type first.
    RecentView recentView = (RecentView) rootView;

    return new FragmentRecentBinding((RecentView) rootView, recentView);
  }
}
