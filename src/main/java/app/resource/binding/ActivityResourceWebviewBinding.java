/*
 * Binds the activity_resource_webview layout, rooted in a CoordinatorLayout, to typed fields.
 * These are a container, a title row with a close image, a sheet frame, a progress bar, a web view
 * and an included progress section. The inflate overloads inflate the layout and hand its root to
 * bind, which also accepts a root the caller already has. bind resolves the children in a fixed
 * order and builds the binding only when all are present; otherwise it throws, naming the first
 * missing id.
 */
package app.resource.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dratetia.resource.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityResourceWebviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout fragmentContainer;

  /**
   * Holds the binding of an included layout rather than a View, so its children are reached
   * through this field's own members.
   */
  @NonNull
  public final ResourceTableProgressBinding progressBarInclude;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FrameLayout sheetContent;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final WebView webView;

  private ActivityResourceWebviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout fragmentContainer,
      @NonNull ResourceTableProgressBinding progressBarInclude,
      @NonNull TextView titleTextView, @NonNull LinearLayout titleLayout,
      @NonNull ImageView closeButton, @NonNull FrameLayout sheetContent,
      @NonNull ProgressBar progressView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.progressBarInclude = progressBarInclude;
    this.titleTextView = titleTextView;
    this.titleLayout = titleLayout;
    this.closeButton = closeButton;
    this.sheetContent = sheetContent;
    this.progressView = progressView;
    this.webView = webView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResourceWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResourceWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only to get layout params and attaches by hand afterward, so
    // root is always the inflated layout itself. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_resource_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResourceWebviewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break leaves this block it still holds the
    // id of the view that was not found.
    missingId: {
      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.resourceWidgetTableProgressbar;
      // Looked up as a plain View because it is the root of an included layout. The view is then
      // wrapped by that layout's own binding on the next line.
      View progressBarInclude = ViewBindings.findChildViewById(rootView, id);
      if (progressBarInclude == null) {
        break missingId;
      }
      ResourceTableProgressBinding binding_progressBarInclude = ResourceTableProgressBinding.bind(progressBarInclude);

      id = R.id.resourceWidgetTableTextViewTitle;
      TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.resourceWidgetTableTitleLayout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.resourceWidgetTableViewClose;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.sheet_content;
      FrameLayout sheetContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.ssoProgressView;
      ProgressBar progressView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.vegaWebView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast makes bind fail with a ClassCastException if the root is not a CoordinatorLayout,
      // even when every child was found.
      return new ActivityResourceWebviewBinding((CoordinatorLayout) rootView, fragmentContainer,
          binding_progressBarInclude, titleTextView, titleLayout, closeButton, sheetContent,
          progressView, webView);
    }
    // Reached only through a break. The resource name of the failing id goes into the message, and
    // a NullPointerException is thrown instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
