/*
 * Inflates a LinearLayout layout and binds fourteen child views (text views, frame and linear
 * containers, image overlays, a highlight view and a WebView) to final fields. It also exposes the
 * root again as rootLinearLayout. inflate builds the tree and passes its root to bind. bind
 * resolves the ids in a fixed order and throws a NullPointerException naming the first one
 * missing. Otherwise it constructs a holder whose fields never change after construction and whose
 * getRoot returns the same LinearLayout as rootLinearLayout.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HtmlTableViewBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; rootLinearLayout refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView captionText;

  @NonNull
  public final MathMlTextView creditSourceText;

  @NonNull
  public final FrameLayout imageViewHolder;

  @NonNull
  public final FrameLayout syleVikHolder;

  /**
   * Bound from the htmlTableView id, which in this layout must name a LinearLayout.
   * HtmlTableParentBinding casts the same id to HtmlTableView for its own layout.
   */
  @NonNull
  public final LinearLayout htmlTableContainer;

  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout rootRelativeLayout;

  @NonNull
  public final MathMlTextView tableLabel;

  @NonNull
  public final MathMlTextView tableTitle;

  @NonNull
  public final MathMlTextView pageNumberText;

  @NonNull
  public final View highlightView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView webViewOverlay;

  /**
   * Takes sixteen parameters in the order bind passes them. Only bind calls this, after every
   * lookup has succeeded.
   */
  private HtmlTableViewBinding(@NonNull LinearLayout rootView,
      @NonNull MathMlTextView captionText, @NonNull MathMlTextView creditSourceText,
      @NonNull FrameLayout imageViewHolder, @NonNull FrameLayout syleVikHolder,
      @NonNull LinearLayout htmlTableContainer, @NonNull LinearLayout rootLinearLayout,
      @NonNull ImageView interactiveOverlay, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout rootRelativeLayout, @NonNull MathMlTextView tableLabel,
      @NonNull MathMlTextView tableTitle, @NonNull MathMlTextView pageNumberText,
      @NonNull View highlightView, @NonNull WebView webView, @NonNull ImageView webViewOverlay) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.creditSourceText = creditSourceText;
    this.imageViewHolder = imageViewHolder;
    this.syleVikHolder = syleVikHolder;
    this.htmlTableContainer = htmlTableContainer;
    this.rootLinearLayout = rootLinearLayout;
    this.interactiveOverlay = interactiveOverlay;
    this.headerLayout = headerLayout;
    this.rootRelativeLayout = rootRelativeLayout;
    this.tableLabel = tableLabel;
    this.tableTitle = tableTitle;
    this.pageNumberText = pageNumberText;
    this.highlightView = highlightView;
    this.webView = webView;
    this.webViewOverlay = webViewOverlay;
  }

  @NonNull
  public static HtmlTableViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but unattached gives layout params from that parent while
    // returning this layout's root for bind. attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.cite_html_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlTableViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.caption;
      MathMlTextView captionText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.creditSourceLabel;
      MathMlTextView creditSourceText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (creditSourceText == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout imageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout syleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (syleVikHolder == null) {
        break missingId;
      }

      id = R.id.htmlTableView;
      LinearLayout htmlTableContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (htmlTableContainer == null) {
        break missingId;
      }

      // Taking the root here does not touch id, so a later failure still reports the id actually
      // being looked up. The cast fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout rootLinearLayout = (LinearLayout) rootView;

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      // A RelativeLayout found by id below the root. Despite the name, it is distinct from the
      // LinearLayout root itself.
      RelativeLayout rootRelativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootRelativeLayout == null) {
        break missingId;
      }

      id = R.id.tableLabel;
      MathMlTextView tableLabel = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (tableLabel == null) {
        break missingId;
      }

      id = R.id.tableTitle;
      MathMlTextView tableTitle = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      id = R.id.txtPageNumber;
      MathMlTextView pageNumberText = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumberText == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      // Left as a plain View, so this id accepts any view class.
      View highlightView = ViewBindings.findChildViewById(rootView, id);
      if (highlightView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewOverlay;
      ImageView webViewOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (webViewOverlay == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Many share a type, such as the
      // five MathMlTextView fields, so swapping two would still compile but bind the wrong views.
      return new HtmlTableViewBinding((LinearLayout) rootView, captionText, creditSourceText,
          imageViewHolder, syleVikHolder, htmlTableContainer, rootLinearLayout, interactiveOverlay,
          headerLayout, rootRelativeLayout, tableLabel, tableTitle, pageNumberText, highlightView,
          webView, webViewOverlay);
    }
    // id names the first absent view in lookup order. If both tableTitle and webView are missing,
    // the message reports tableTitle in the form package:id/tableTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The LinearLayout return type narrows ViewBinding's View getRoot, so callers get the root
   * without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
