package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the nine views of one form layout, found once by bind. Every field is final, so a binding
 * never switches to a different view later.
 */
public final class DialogFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final SwitchCompat rememberSwitch;

  /**
   * Private, so bind is the only way in. bind calls it only after every lookup has returned
   * non-null.
   */
  private DialogFormBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton saveButton,
      @NonNull AppCompatButton cancelButton, @NonNull TextView titleView,
      @NonNull TextView subtitleView, @NonNull TextInputEditText emailInput,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull SwitchCompat rememberSwitch) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.rememberSwitch = rememberSwitch;
  }

  /**
   * Throws NullPointerException naming the first view, in block order, whose lookup came back
   * null. Reordering the blocks changes which id a failure reports.
   */
  @NonNull
  public static DialogFormBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = 2131362436;
      AppCompatButton saveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131363052;
      AppCompatButton cancelButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = 2131363987;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131363988;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131364611;
      TextInputEditText emailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131364612;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = 2131364613;
      TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = 2131364614;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = 2131365389;
      SwitchCompat rememberSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (rememberSwitch == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException here instead.
      return new DialogFormBinding((ConstraintLayout) rootView, saveButton, cancelButton,
          titleView, subtitleView, emailInput, emailLayout, passwordInput, passwordLayout,
          rememberSwitch);
    }
    // Turns the numeric id into its resource name for the message. An id with no name makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
