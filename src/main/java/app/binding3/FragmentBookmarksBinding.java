/*
 * Binds the fragment_bookmarks layout, whose root is a single BookmarksView, with no child lookups
 * at all. inflate inflates the layout, optionally adds it to parent, and hands the root to bind,
 * which casts it and stores it in both fields.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.melvivik.vegareader.R;
import com.melvivik.vegareader.bookmarksview.widget.BookmarksView;

/**
 * The fragment_bookmarks root is itself the BookmarksView, so bookmarksView and the view returned
 * by getRoot() are the same object.
 */
public final class FragmentBookmarksBinding implements ViewBinding {
  @NonNull
  private final BookmarksView rootView;

  @NonNull
  public final BookmarksView bookmarksView;

  private FragmentBookmarksBinding(@NonNull BookmarksView rootView,
      @NonNull BookmarksView bookmarksView) {
    this.rootView = rootView;
    this.bookmarksView = bookmarksView;
  }

  @Override
  @NonNull
  public BookmarksView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the root comes back directly; a true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookmarksBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a BookmarksView, since nothing checks
    // its type first.
    BookmarksView bookmarksView = (BookmarksView) rootView;

    return new FragmentBookmarksBinding((BookmarksView) rootView, bookmarksView);
  }
}
