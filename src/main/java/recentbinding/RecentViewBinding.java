package recentbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.recentview.R;

/**
 * Typed references to the views of R.layout.recent_view, including the list and the empty-state
 * views. rootLayout and root are both the RelativeLayout passed to bind.
 */
public final class RecentViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout actionContainer;

  @NonNull
  public final ImageView actionDelete;

  @NonNull
  public final RelativeLayout allRecentLayout;

  @NonNull
  public final AppCompatTextView bottomStickyItem;

  @NonNull
  public final ImageView closeAllRecent;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView emptyMessageTitle;

  @NonNull
  public final ImageView emptyStateImageView;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final RelativeLayout recentIllustration;

  @NonNull
  public final RelativeLayout recentIllustrationLandscape;

  @NonNull
  public final RecyclerView recentListView;

  @NonNull
  public final TextView recentUndoMessage;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView selectCount;

  @NonNull
  public final Button undoAllRecent;

  @NonNull
  public final RelativeLayout undoAllRecentLayout;

  /**
   * Reached only from bind once all sixteen child views were found, so no field is null.
   */
  private RecentViewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout actionContainer, @NonNull ImageView actionDelete,
      @NonNull RelativeLayout allRecentLayout, @NonNull AppCompatTextView bottomStickyItem,
      @NonNull ImageView closeAllRecent, @NonNull TextView emptyMessage,
      @NonNull TextView emptyMessageTitle, @NonNull ImageView emptyStateImageView,
      @NonNull RelativeLayout emptyStateLayout, @NonNull RelativeLayout recentIllustration,
      @NonNull RelativeLayout recentIllustrationLandscape,
      @NonNull RecyclerView recentListView, @NonNull TextView recentUndoMessage,
      @NonNull RelativeLayout root, @NonNull TextView selectCount, @NonNull Button undoAllRecent,
      @NonNull RelativeLayout undoAllRecentLayout) {
    this.rootLayout = rootLayout;
    this.actionContainer = actionContainer;
    this.actionDelete = actionDelete;
    this.allRecentLayout = allRecentLayout;
    this.bottomStickyItem = bottomStickyItem;
    this.closeAllRecent = closeAllRecent;
    this.emptyMessage = emptyMessage;
    this.emptyMessageTitle = emptyMessageTitle;
    this.emptyStateImageView = emptyStateImageView;
    this.emptyStateLayout = emptyStateLayout;
    this.recentIllustration = recentIllustration;
    this.recentIllustrationLandscape = recentIllustrationLandscape;
    this.recentListView = recentListView;
    this.recentUndoMessage = recentUndoMessage;
    this.root = root;
    this.selectCount = selectCount;
    this.undoAllRecent = undoAllRecent;
    this.undoAllRecentLayout = undoAllRecentLayout;
  }

  @NonNull
  public static RecentViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params. Attaching is done
    // afterwards only on request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.recent_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casts throw ClassCastException if a view's type in the layout differs; for example,
   * bottomStickyItem must be an AppCompatTextView and recentListView a RecyclerView.
   */
  @NonNull
  public static RecentViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any break skips construction, and id then names the missing view. Lookups run in field
    // order, so when several are missing only the first is reported.
    missingId: {
      id = R.id.actionContainer;
      RelativeLayout actionContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.actionDelete;
      ImageView actionDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionDelete == null) {
        break missingId;
      }

      id = R.id.allRecentLayout;
      RelativeLayout allRecentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (allRecentLayout == null) {
        break missingId;
      }

      id = R.id.bottomStickyItem;
      AppCompatTextView bottomStickyItem = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomStickyItem == null) {
        break missingId;
      }

      id = R.id.closeAllRecent;
      ImageView closeAllRecent = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeAllRecent == null) {
        break missingId;
      }

      id = R.id.emptyMessage;
      TextView emptyMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.emptyMessageTitle;
      TextView emptyMessageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageTitle == null) {
        break missingId;
      }

      id = R.id.emptyStateImageView;
      ImageView emptyStateImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emptyStateImageView == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      RelativeLayout emptyStateLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.recentIllustration;
      RelativeLayout recentIllustration = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentIllustration == null) {
        break missingId;
      }

      id = R.id.recentIllustrationLandscape;
      RelativeLayout recentIllustrationLandscape = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentIllustrationLandscape == null) {
        break missingId;
      }

      id = R.id.recentListView;
      RecyclerView recentListView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recentListView == null) {
        break missingId;
      }

      id = R.id.recentUndoMessage;
      TextView recentUndoMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recentUndoMessage == null) {
        break missingId;
      }

      // Taken from rootView rather than looked up, so it is never reported missing. A root that is
      // not a RelativeLayout throws here.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.selectCount;
      TextView selectCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectCount == null) {
        break missingId;
      }

      id = R.id.undoAllRecent;
      Button undoAllRecent = (Button) ViewBindings.findChildViewById(rootView, id);
      if (undoAllRecent == null) {
        break missingId;
      }

      id = R.id.undoAllRecentLayout;
      RelativeLayout undoAllRecentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (undoAllRecentLayout == null) {
        break missingId;
      }

      // rootView fills both rootLayout and root.
      return new RecentViewBinding((RelativeLayout) rootView, actionContainer, actionDelete,
          allRecentLayout, bottomStickyItem, closeAllRecent, emptyMessage, emptyMessageTitle,
          emptyStateImageView, emptyStateLayout, recentIllustration, recentIllustrationLandscape,
          recentListView, recentUndoMessage, root, selectCount, undoAllRecent, undoAllRecentLayout);
    }
    // getResourceName turns the numeric ID into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
