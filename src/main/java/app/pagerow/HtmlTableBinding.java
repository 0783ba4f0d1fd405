/*
 * Inflates a layout with a toolbar, a MathMlTextView title and a WebView, and binds them to final
 * fields behind a LinearLayout root. inflate creates the tree and passes it to bind. bind checks
 * the three children in order and throws a NullPointerException naming the first missing id; a
 * bound instance does not change afterwards.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HtmlTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final MathMlTextView titleText;

  @NonNull
  public final WebView webView;

  private HtmlTableBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull MathMlTextView titleText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HtmlTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root reaches bind. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_html_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlTableBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The toolbar is looked up under the app_bar id, not toolbar, so a layout that gives its
      // Toolbar the id toolbar fails this lookup.
      id = R.id.app_bar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      MathMlTextView titleText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new HtmlTableBinding((LinearLayout) rootView, toolbar, titleText, webView);
    }
    // The message carries the full resource name of whichever of the three ids was tried last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
