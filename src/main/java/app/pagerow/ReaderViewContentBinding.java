/*
 * Inflates a FrameLayout layout containing a Button and a ViewPager2 and binds both to final
 * fields. inflate requires a parent argument and an attach flag and passes the new root to bind.
 * bind throws a NullPointerException naming btnNoOfPage or customViewPager, whichever is missing
 * first.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.dratetia.altair.sdk.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ReaderViewContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button pageNumberButton;

  @NonNull
  public final ViewPager2 customViewPager;

  private ReaderViewContentBinding(@NonNull FrameLayout rootView, @NonNull Button pageNumberButton,
      @NonNull ViewPager2 customViewPager) {
    this.rootView = rootView;
    this.pageNumberButton = pageNumberButton;
    this.customViewPager = customViewPager;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderViewContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachment is deferred. attachToParent true with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.cite_reader_view_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderViewContentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnNoOfPage;
      // Only descendants of rootView are searched. If rootView is not a ViewGroup, the lookup
      // returns null and btnNoOfPage is reported as missing.
      Button pageNumberButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (pageNumberButton == null) {
        break missingId;
      }

      id = R.id.customViewPager;
      ViewPager2 customViewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (customViewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root class fails this cast with
      // ClassCastException even after both children were found.
      return new ReaderViewContentBinding((FrameLayout) rootView, pageNumberButton,
          customViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
