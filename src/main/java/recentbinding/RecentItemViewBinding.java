package recentbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.recentview.R;

/**
 * Typed references to the views of R.layout.recent_item_view. rootLayout and root hold the same
 * FrameLayout, the view passed to bind.
 */
public final class RecentItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final ImageView checkView;

  @NonNull
  public final ImageView deleteRecentIcon;

  @NonNull
  public final RelativeLayout deleteRecentLayout;

  @NonNull
  public final TextView deleteRecentTxt;

  @NonNull
  public final TextView delteRecentTitle;

  @NonNull
  public final TextView lastVisitedLabel;

  @NonNull
  public final RelativeLayout recentCardView;

  @NonNull
  public final ImageButton recentClose;

  @NonNull
  public final LinearLayout recentContainer;

  @NonNull
  public final Button recentUndo;

  @NonNull
  public final RelativeLayout recentUndoLayout;

  @NonNull
  public final TextView recentUndoMessage;

  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView visitedTime;

  /**
   * Only bind calls this, after every view has been found, so no field is null.
   */
  private RecentItemViewBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView checkView,
      @NonNull ImageView deleteRecentIcon, @NonNull RelativeLayout deleteRecentLayout,
      @NonNull TextView deleteRecentTxt, @NonNull TextView delteRecentTitle,
      @NonNull TextView lastVisitedLabel, @NonNull RelativeLayout recentCardView,
      @NonNull ImageButton recentClose, @NonNull LinearLayout recentContainer,
      @NonNull Button recentUndo, @NonNull RelativeLayout recentUndoLayout,
      @NonNull TextView recentUndoMessage, @NonNull FrameLayout root, @NonNull TextView subTitle,
      @NonNull TextView title, @NonNull TextView visitedTime) {
    this.rootLayout = rootLayout;
    this.checkView = checkView;
    this.deleteRecentIcon = deleteRecentIcon;
    this.deleteRecentLayout = deleteRecentLayout;
    this.deleteRecentTxt = deleteRecentTxt;
    this.delteRecentTitle = delteRecentTitle;
    this.lastVisitedLabel = lastVisitedLabel;
    this.recentCardView = recentCardView;
    this.recentClose = recentClose;
    this.recentContainer = recentContainer;
    this.recentUndo = recentUndo;
    this.recentUndoLayout = recentUndoLayout;
    this.recentUndoMessage = recentUndoMessage;
    this.root = root;
    this.subTitle = subTitle;
    this.title = title;
    this.visitedTime = visitedTime;
  }

  @NonNull
  public static RecentItemViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params. It
    // is then added by hand only when asked, and a null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.recent_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each cast throws ClassCastException if the layout declares a different view type under the
   * same ID, and the root itself must be a FrameLayout.
   */
  @NonNull
  public static RecentItemViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves id holding the ID that was not found, which the code after this block
    // reports. Lookups run in field order, so only the first missing view is named.
    missingId: {
      id = R.id.checkView;
      ImageView checkView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.deleteRecentIcon;
      ImageView deleteRecentIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteRecentIcon == null) {
        break missingId;
      }

      id = R.id.deleteRecentLayout;
      RelativeLayout deleteRecentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteRecentLayout == null) {
        break missingId;
      }

      id = R.id.deleteRecentTxt;
      TextView deleteRecentTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteRecentTxt == null) {
        break missingId;
      }

      id = R.id.delteRecentTitle;
      TextView delteRecentTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (delteRecentTitle == null) {
        break missingId;
      }

      id = R.id.lastVisitedLabel;
      TextView lastVisitedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastVisitedLabel == null) {
        break missingId;
      }

      id = R.id.recentCardView;
      RelativeLayout recentCardView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentCardView == null) {
        break missingId;
      }

      id = R.id.recentClose;
      ImageButton recentClose = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (recentClose == null) {
        break missingId;
      }

      id = R.id.recentContainer;
      LinearLayout recentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentContainer == null) {
        break missingId;
      }

      id = R.id.recentUndo;
      Button recentUndo = (Button) ViewBindings.findChildViewById(rootView, id);
      if (recentUndo == null) {
        break missingId;
      }

      id = R.id.recentUndoLayout;
      RelativeLayout recentUndoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentUndoLayout == null) {
        break missingId;
      }

      id = R.id.recentUndoMessage;
      TextView recentUndoMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recentUndoMessage == null) {
        break missingId;
      }

      // Taken from rootView rather than looked up, so it can never be reported missing. The cast
      // fails if the root is not a FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.subTitle;
      TextView subTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.visitedTime;
      TextView visitedTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (visitedTime == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private rootLayout and once as the public root.
      return new RecentItemViewBinding((FrameLayout) rootView, checkView, deleteRecentIcon,
          deleteRecentLayout, deleteRecentTxt, delteRecentTitle, lastVisitedLabel, recentCardView,
          recentClose, recentContainer, recentUndo, recentUndoLayout, recentUndoMessage, root,
          subTitle, title, visitedTime);
    }
    // The resource name, not the bare number, makes the message readable. Throwing here means no
    // partly filled binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
