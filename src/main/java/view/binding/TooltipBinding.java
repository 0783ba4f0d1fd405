/*
 * Binds the aquila_view_tooltip layout, a balloon whose root RelativeLayout also serves as the
 * balloon field, holding an arrow, a content area, a detail row, an icon and a text view. bind
 * resolves the five children in order and throws a NullPointerException naming the first one
 * missing, so every field of a returned binding is non-null.
 */
package view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.aquila.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout balloon;

  @NonNull
  public final AppCompatImageView balloonArrow;

  @NonNull
  public final RelativeLayout balloonContent;

  @NonNull
  public final LinearLayout balloonDetail;

  @NonNull
  public final AppCompatImageView balloonIcon;

  @NonNull
  public final AppCompatTextView balloonText;

  private TooltipBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout balloon,
      @NonNull AppCompatImageView balloonArrow, @NonNull RelativeLayout balloonContent,
      @NonNull LinearLayout balloonDetail, @NonNull AppCompatImageView balloonIcon,
      @NonNull AppCompatTextView balloonText) {
    this.rootView = rootView;
    this.balloon = balloon;
    this.balloonArrow = balloonArrow;
    this.balloonContent = balloonContent;
    this.balloonDetail = balloonDetail;
    this.balloonIcon = balloonIcon;
    this.balloonText = balloonText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so bind receives its own root; with attachToParent true it
    // is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.aquila_view_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TooltipBinding.bind(root);
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so it can be reported.
    int id;
    missingId: {
      // The balloon is the root view itself, so it is cast without a lookup and cannot be missing;
      // a root of another class fails with ClassCastException.
      RelativeLayout balloon = (RelativeLayout) rootView;

      // id is set before each lookup, so after a break it holds the id that failed; if
      // balloon_detail is absent, the arrow and content resolve and the message names
      // balloon_detail.
      id = R.id.balloon_arrow;
      AppCompatImageView balloonArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (balloonArrow == null) {
        break missingId;
      }

      id = R.id.balloon_content;
      RelativeLayout balloonContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (balloonContent == null) {
        break missingId;
      }

      id = R.id.balloon_detail;
      LinearLayout balloonDetail = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (balloonDetail == null) {
        break missingId;
      }

      id = R.id.balloon_icon;
      AppCompatImageView balloonIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (balloonIcon == null) {
        break missingId;
      }

      id = R.id.balloon_text;
      AppCompatTextView balloonText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (balloonText == null) {
        break missingId;
      }

      return new TooltipBinding((RelativeLayout) rootView, balloon, balloonArrow, balloonContent,
          balloonDetail, balloonIcon, balloonText);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
