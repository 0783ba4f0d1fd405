/*
 * Binds the resource selection bar under a RelativeLayout root: a select-all check box, a status
 * text, a button row with download, remove, retry and cancel buttons, and a nested layout. It has
 * bind and no inflate, so it is applied to a view that is already inflated;
 * LayoutFragmentResourceMainBinding calls it on its included selection section. bind checks eight
 * children in a fixed order and throws, naming the first one absent.
 */
package app.resource.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.resource.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ResourceSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button downloadButton;

  @NonNull
  public final Button removeButton;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final CheckBox selectAllCheckBox;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final RelativeLayout anyResourcesView;

  private ResourceSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancelButton,
      @NonNull Button downloadButton, @NonNull Button removeButton, @NonNull Button retryButton,
      @NonNull CheckBox selectAllCheckBox, @NonNull TextView statusText,
      @NonNull RelativeLayout anyResourcesView) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.downloadButton = downloadButton;
    this.removeButton = removeButton;
    this.retryButton = retryButton;
    this.selectAllCheckBox = selectAllCheckBox;
    this.statusText = statusText;
    this.anyResourcesView = anyResourcesView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResourceSelectionBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so leaving the block by break reports the right view.
    // For example, if resRetryBtn is missing, the four views before it were found, the check box
    // and the remaining lookups are skipped, and the message names resRetryBtn.
    missingId: {
      id = R.id.buttonLayout;
      LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.resCancelBtn;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.resDownloadBtn;
      Button downloadButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.resRemoveBtn;
      Button removeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.resRetryBtn;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.resSelection;
      // Cast to CheckBox, so a view of another type with this id fails with a ClassCastException
      // rather than the missing-view message.
      CheckBox selectAllCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (selectAllCheckBox == null) {
        break missingId;
      }

      id = R.id.resSelectionDescription;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.resSelectionLayout;
      RelativeLayout anyResourcesView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (anyResourcesView == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout. anyResourcesView is a separate child found by id,
      // not the root.
      return new ResourceSelectionBinding((RelativeLayout) rootView, buttonLayout, cancelButton,
          downloadButton, removeButton, retryButton, selectAllCheckBox, statusText,
          anyResourcesView);
    }
    // Reached only when a lookup returned null. getResourceName turns the stored id into its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
