/*
 * Wraps an inflated splash-screen view tree so callers reach its views through typed fields
 * instead of repeated lookups. Either inflate overload creates the tree from the layout resource
 * and hands its root to bind. bind looks up every child by id, fails if any is absent, and then
 * builds the object; getRoot returns that same root. The three included panels are each wrapped in
 * their own LayoutPushToAppBinding, so each panel has its own message and button fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aqua.R;

/**
 * Typed handles to the views of the activity_splash_screen layout (the launcher's splash).
 */
public final class ActivitySplashScreenBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind casts to ConstraintLayout, so a layout whose top element is
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPearsonPlus;

  @NonNull
  public final LinearLayout splashSync;

  @NonNull
  public final FrameLayout flPushToRplus;

  /**
   * Nested binding for an included panel, built by LayoutPushToAppBinding.bind from the view found
   * under push_to_rplus; the FrameLayout field above is a separate view looked up by its own id.
   */
  @NonNull
  public final LayoutPushToAppBinding pushToRplus;

  @NonNull
  public final FrameLayout flPushToRplusNew;

  @NonNull
  public final LayoutPushToAppBinding pushToRplusNew;

  @NonNull
  public final FrameLayout flNudgeToEText;

  @NonNull
  public final LayoutPushToAppBinding nudgeToEText;

  private ActivitySplashScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvPearsonPlus, @NonNull LinearLayout splashSync,
      @NonNull FrameLayout flPushToRplus, @NonNull LayoutPushToAppBinding pushToRplus,
      @NonNull FrameLayout flPushToRplusNew, @NonNull LayoutPushToAppBinding pushToRplusNew,
      @NonNull FrameLayout flNudgeToEText, @NonNull LayoutPushToAppBinding nudgeToEText) {
    this.rootView = rootView;
    this.tvPearsonPlus = tvPearsonPlus;
    this.splashSync = splashSync;
    this.flPushToRplus = flPushToRplus;
    this.pushToRplus = pushToRplus;
    this.flPushToRplusNew = flPushToRplusNew;
    this.pushToRplusNew = pushToRplusNew;
    this.flNudgeToEText = flNudgeToEText;
    this.nudgeToEText = nudgeToEText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent; parent,
    // when given, still supplies layout params. When attachToParent is true, parent must be
    // non-null or the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // Each lookup searches below rootView, not rootView itself; a null result means the id is
    // absent from the tree.
    TextView tvPearsonPlus = ViewBindings.findChildViewById(rootView, R.id.tv_pearson_plus);
    LinearLayout splashSync = ViewBindings.findChildViewById(rootView, R.id.splash_sync);
    FrameLayout flPushToRplus = ViewBindings.findChildViewById(rootView, R.id.fl_push_to_rplus);
    View pushToRplus = ViewBindings.findChildViewById(rootView, R.id.push_to_rplus);
    FrameLayout flPushToRplusNew = ViewBindings.findChildViewById(rootView, R.id.fl_push_to_rplus_new);
    View pushToRplusNew = ViewBindings.findChildViewById(rootView, R.id.push_to_rplus_new);
    FrameLayout flNudgeToEText = ViewBindings.findChildViewById(rootView, R.id.fl_nudge_to_e_text);
    View nudgeToEText = ViewBindings.findChildViewById(rootView, R.id.nudge_to_e_text);
    // One combined check: unlike the id-naming bind methods in this document, the message does not
    // say which of the eight views is missing.
    if (tvPearsonPlus == null || splashSync == null || flPushToRplus == null || pushToRplus == null
        || flPushToRplusNew == null || pushToRplusNew == null || flNudgeToEText == null
        || nudgeToEText == null) {
      throw new NullPointerException("Missing required view in activity_splash_screen");
    }
    // LayoutPushToAppBinding.bind can itself throw if an included panel lacks its message or
    // button, so a returned binding means all three panels are complete.
    return new ActivitySplashScreenBinding((ConstraintLayout) rootView, tvPearsonPlus, splashSync,
        flPushToRplus, LayoutPushToAppBinding.bind(pushToRplus), flPushToRplusNew,
        LayoutPushToAppBinding.bind(pushToRplusNew), flNudgeToEText,
        LayoutPushToAppBinding.bind(nudgeToEText));
  }
}
