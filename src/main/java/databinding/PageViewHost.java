/*
 * Gives typed access to the verse column and the MathMlTextView that carries the page number.
 * inflate creates the tree from the layout and hands the root to bind, which finds both views by
 * id and throws naming the first one it cannot find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

/**
 * Binds page_view_host, the inside of a PoetryView: the column the verses are added to and the
 * page number under them.
 */
public final class PageViewHost implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout poetryContainer;

  @NonNull
  public final MathMlTextView pageNumberView;

  private PageViewHost(@NonNull LinearLayout rootView, @NonNull LinearLayout poetryContainer,
      @NonNull MathMlTextView pageNumberView) {
    this.rootView = rootView;
    this.poetryContainer = poetryContainer;
    this.pageNumberView = pageNumberView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here; there is no parentless shortcut, so callers pass null and
   * false themselves when they want no parent.
   */
  @NonNull
  public static PageViewHost inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the layout root is returned; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.page_view_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageViewHost bind(@NonNull View rootView) {
    // Holds the id being looked up so the throw can name the missing view.
    int id;
    missingId: {
      // poetryContainer is looked up first, so if both views are missing the exception names
      // poetryContainer.
      id = R.id.poetryContainer;
      LinearLayout poetryContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (poetryContainer == null) {
        break missingId;
      }

      id = R.id.pageNumberView;
      MathMlTextView pageNumberView = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumberView == null) {
        break missingId;
      }

      return new PageViewHost((LinearLayout) rootView, poetryContainer, pageNumberView);
    }
    // Turns the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
