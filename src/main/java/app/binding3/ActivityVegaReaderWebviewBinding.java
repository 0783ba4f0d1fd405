/*
 * Wraps the views of the activity_vegareader_webview layout so callers reach them through typed
 * fields instead of repeated id lookups. Callers use either inflate overload, which inflates the
 * layout and hands its root to bind, or call bind directly on a view that already holds this
 * layout. bind resolves eight child views by id in a fixed order, throws at the first one that is
 * absent, and otherwise passes them with the root, cast to CoordinatorLayout, to the private
 * constructor.
 */
package app.binding3;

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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class ActivityVegaReaderWebviewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout fragmentContainer;

  /**
   * Bound to readerWidgetTableProgressbar but held as a plain View, so only View methods are
   * reachable without a cast.
   */
  @NonNull
  public final View tableProgressBar;

  @NonNull
  public final TextView tableTitle;

  @NonNull
  public final LinearLayout tableTitleLayout;

  @NonNull
  public final ImageView tableCloseButton;

  @NonNull
  public final FrameLayout sheetContent;

  @NonNull
  public final ProgressBar ssoProgressView;

  @NonNull
  public final WebView vegaWebView;

  private ActivityVegaReaderWebviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout fragmentContainer, @NonNull View tableProgressBar,
      @NonNull TextView tableTitle, @NonNull LinearLayout tableTitleLayout,
      @NonNull ImageView tableCloseButton, @NonNull FrameLayout sheetContent,
      @NonNull ProgressBar ssoProgressView, @NonNull WebView vegaWebView) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.tableProgressBar = tableProgressBar;
    this.tableTitle = tableTitle;
    this.tableTitleLayout = tableTitleLayout;
    this.tableCloseButton = tableCloseButton;
    this.sheetContent = sheetContent;
    this.ssoProgressView = ssoProgressView;
    this.vegaWebView = vegaWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVegaReaderWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no parent layout params and the caller
    // must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVegaReaderWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the root itself is returned, while parent still
    // supplies its layout params; when attachToParent is true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_vegareader_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVegaReaderWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each required lookup stores its id first, so the error names the right view: if
      // fragmentContainer is found but readerWidgetTableProgressbar is not, id holds
      // R.id.readerWidgetTableProgressbar when the block is left.
      id = R.id.fragmentContainer;
      RelativeLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.readerWidgetTableProgressbar;
      View tableProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tableProgressBar == null) {
        break missingId;
      }

      id = R.id.readerWidgetTableTextViewTitle;
      TextView tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      id = R.id.readerWidgetTableTitleLayout;
      LinearLayout tableTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableTitleLayout == null) {
        break missingId;
      }

      id = R.id.readerWidgetTableViewClose;
      ImageView tableCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (tableCloseButton == null) {
        break missingId;
      }

      id = R.id.sheet_content;
      FrameLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.ssoProgressView;
      ProgressBar ssoProgressView = ViewBindings.findChildViewById(rootView, id);
      if (ssoProgressView == null) {
        break missingId;
      }

      id = R.id.vegaWebView;
      WebView vegaWebView = ViewBindings.findChildViewById(rootView, id);
      if (vegaWebView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a CoordinatorLayout.
      return new ActivityVegaReaderWebviewBinding((CoordinatorLayout) rootView, fragmentContainer,
          tableProgressBar, tableTitle, tableTitleLayout, tableCloseButton, sheetContent,
          ssoProgressView, vegaWebView);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message
    // identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
