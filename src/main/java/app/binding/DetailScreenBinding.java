/*
 * Declares typed references to the views of one large screen: containers, drop-down icons, a
 * device list, a progress bar and many text views, plus six Boolean layout variables. Each
 * variable is read through a plain getter over a protected field, while its setter is abstract, so
 * a subclass decides how a new value reaches the views. Instances come only from the inflate
 * overloads, which resolve the layout through the data binding library and return the concrete
 * subclass typed as this abstract class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DetailScreenBinding extends ViewDataBinding {
  /**
   * Read directly by getHelpAndSupportUpdate. It is null until a subclass assigns it, because
   * nothing in this class writes it.
   */
  protected Boolean mHelpAndSupportUpdate;

  protected Boolean mMyAccountUpdate;

  protected Boolean mDevicesUpdate;

  protected Boolean mAccessibilityUpdate;

  protected Boolean mLegalUpdate;

  /**
   * Like the other five variable fields, this is a boxed Boolean, so a getter can return null and
   * unboxing it directly would throw NullPointerException. Boolean.TRUE.equals avoids that.
   */
  protected Boolean mSettingsVisible;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtUserName;

  @NonNull
  public final AppCompatButton btnSignOut;

  @NonNull
  public final ConstraintLayout lytChangePassword;

  /**
   * Only exposed here. An adapter and a layout manager must be attached by code holding this
   * binding before the list shows any items.
   */
  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final TextView txtDeviceDescription;

  @NonNull
  public final ConstraintLayout lytMyAccountMenu;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final ImageView imgDropDownMyAccount;

  @NonNull
  public final ImageView imgDropDownHelpAndSupport;

  @NonNull
  public final ImageView imgDropDownDevices;

  @NonNull
  public final ImageView imgDropDownLegal;

  @NonNull
  public final ImageView imgDropDownAccessibility;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Binding of an included layout, held as a DialogFormBinding. Its views are reached through this
   * object rather than as fields of this class.
   */
  @NonNull
  public final DialogFormBinding formBinding;

  @NonNull
  public final FrameLayout lytLegal;

  @NonNull
  public final ConstraintLayout lytAccessibility;

  @NonNull
  public final ConstraintLayout lytHelpAndSupportMenu;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ConstraintLayout lytDevicesMenu;

  @NonNull
  public final ConstraintLayout lytDevices;

  @NonNull
  public final ConstraintLayout lytLegalMenu;

  @NonNull
  public final ConstraintLayout lytHelpAndSupport;

  @NonNull
  public final ConstraintLayout lytAccessibilityMenu;

  @NonNull
  public final ConstraintLayout lytMyAccount;

  @NonNull
  public final ConstraintLayout lytStudyChannels;

  @NonNull
  public final ConstraintLayout subscriptionCard;

  @NonNull
  public final ConstraintLayout subscriptionCardTop;

  @NonNull
  public final ConstraintLayout subscriptionCardBottom;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout subscriptionRenewal;

  @NonNull
  public final AppCompatTextView eTextbookPlanValue;

  @NonNull
  public final View separatorView;

  @NonNull
  public final ConstraintLayout eTextbookPlan;

  public final ConstraintLayout planDetailsLayout;

  @NonNull
  public final TextView txtContactUs;

  @NonNull
  public final TextView txtTermsOfUse;

  @NonNull
  public final TextView txtQuickWalkThrough;

  @NonNull
  public final TextView txtAccessibilitySupport;

  @NonNull
  public final TextView txtSubmitFeedback;

  @NonNull
  public final TextView txtPrivacyNotice;

  @NonNull
  public final TextView txtCommunityGuidelines;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView authorView;

  @NonNull
  public final TextView publisherView;

  @NonNull
  public final TextView ratingView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countLabelView;

  @NonNull
  public final TextView linkView;

  @NonNull
  public final TextView txtPearsonAccessibility;

  @NonNull
  public final TextView buttonLabelView;

  @NonNull
  public final TextView txtCopyRightNote;

  @NonNull
  public final TextView txtAccountDeletion;

  @NonNull
  public final TextView txtLearnMore;

  @NonNull
  public final TextView infoView;

  @NonNull
  public final TextView helperView;

  @NonNull
  public final TextView txtPromoDescription;

  @NonNull
  public final TextView secondaryView;

  @NonNull
  public final TextView txtSubscriptionStatus;

  @NonNull
  public final TextView txtRenewalDateValue;

  /**
   * Takes every view in field order and stores it unchanged. _localFieldCount goes to the
   * ViewDataBinding constructor as the number of observable fields the binding tracks.
   */
  protected DetailScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtName, TextView txtUserName, AppCompatButton btnSignOut,
      ConstraintLayout lytChangePassword, RecyclerView deviceList, TextView txtDeviceDescription,
      ConstraintLayout lytMyAccountMenu, TextView appVersion, ImageView imgDropDownMyAccount,
      ImageView imgDropDownHelpAndSupport, ImageView imgDropDownDevices, ImageView imgDropDownLegal, ImageView imgDropDownAccessibility,
      ImageView closeIcon, DialogFormBinding formBinding, FrameLayout lytLegal,
      ConstraintLayout lytAccessibility, ConstraintLayout lytHelpAndSupportMenu, View dividerView,
      ConstraintLayout lytDevicesMenu, ConstraintLayout lytDevices, ConstraintLayout lytLegalMenu,
      ConstraintLayout lytHelpAndSupport, ConstraintLayout lytAccessibilityMenu, ConstraintLayout lytMyAccount,
      ConstraintLayout lytStudyChannels, ConstraintLayout subscriptionCard,
      ConstraintLayout subscriptionCardTop, ConstraintLayout subscriptionCardBottom, ProgressBar progressBar,
      ConstraintLayout subscriptionRenewal, AppCompatTextView eTextbookPlanValue, View separatorView,
      ConstraintLayout eTextbookPlan, ConstraintLayout planDetailsLayout, TextView txtContactUs,
      TextView txtTermsOfUse, TextView txtQuickWalkThrough, TextView txtAccessibilitySupport, TextView txtSubmitFeedback, TextView txtPrivacyNotice,
      TextView txtCommunityGuidelines, TextView timeView, TextView authorView, TextView publisherView,
      TextView ratingView, TextView priceView, TextView countLabelView, TextView linkView,
      TextView txtPearsonAccessibility, TextView buttonLabelView, TextView txtCopyRightNote, TextView txtAccountDeletion,
      TextView txtLearnMore, TextView infoView, TextView helperView, TextView txtPromoDescription,
      TextView secondaryView, TextView txtSubscriptionStatus, TextView txtRenewalDateValue) {
    // The superclass must be set up before the fields. Many parameters share the type TextView or
    // ConstraintLayout, so swapping two arguments in the subclass call would still compile but
    // bind the wrong views.
    super(_bindingComponent, _root, _localFieldCount);
    this.txtName = txtName;
    this.txtUserName = txtUserName;
    this.btnSignOut = btnSignOut;
    this.lytChangePassword = lytChangePassword;
    this.deviceList = deviceList;
    this.txtDeviceDescription = txtDeviceDescription;
    this.lytMyAccountMenu = lytMyAccountMenu;
    this.appVersion = appVersion;
    this.imgDropDownMyAccount = imgDropDownMyAccount;
    this.imgDropDownHelpAndSupport = imgDropDownHelpAndSupport;
    this.imgDropDownDevices = imgDropDownDevices;
    this.imgDropDownLegal = imgDropDownLegal;
    this.imgDropDownAccessibility = imgDropDownAccessibility;
    this.closeIcon = closeIcon;
    this.formBinding = formBinding;
    this.lytLegal = lytLegal;
    this.lytAccessibility = lytAccessibility;
    this.lytHelpAndSupportMenu = lytHelpAndSupportMenu;
    this.dividerView = dividerView;
    this.lytDevicesMenu = lytDevicesMenu;
    this.lytDevices = lytDevices;
    this.lytLegalMenu = lytLegalMenu;
    this.lytHelpAndSupport = lytHelpAndSupport;
    this.lytAccessibilityMenu = lytAccessibilityMenu;
    this.lytMyAccount = lytMyAccount;
    this.lytStudyChannels = lytStudyChannels;
    this.subscriptionCard = subscriptionCard;
    this.subscriptionCardTop = subscriptionCardTop;
    this.subscriptionCardBottom = subscriptionCardBottom;
    this.progressBar = progressBar;
    this.subscriptionRenewal = subscriptionRenewal;
    this.eTextbookPlanValue = eTextbookPlanValue;
    this.separatorView = separatorView;
    this.eTextbookPlan = eTextbookPlan;
    this.planDetailsLayout = planDetailsLayout;
    this.txtContactUs = txtContactUs;
    this.txtTermsOfUse = txtTermsOfUse;
    this.txtQuickWalkThrough = txtQuickWalkThrough;
    this.txtAccessibilitySupport = txtAccessibilitySupport;
    this.txtSubmitFeedback = txtSubmitFeedback;
    this.txtPrivacyNotice = txtPrivacyNotice;
    this.txtCommunityGuidelines = txtCommunityGuidelines;
    this.timeView = timeView;
    this.authorView = authorView;
    this.publisherView = publisherView;
    this.ratingView = ratingView;
    this.priceView = priceView;
    this.countLabelView = countLabelView;
    this.linkView = linkView;
    this.txtPearsonAccessibility = txtPearsonAccessibility;
    this.buttonLabelView = buttonLabelView;
    this.txtCopyRightNote = txtCopyRightNote;
    this.txtAccountDeletion = txtAccountDeletion;
    this.txtLearnMore = txtLearnMore;
    this.infoView = infoView;
    this.helperView = helperView;
    this.txtPromoDescription = txtPromoDescription;
    this.secondaryView = secondaryView;
    this.txtSubscriptionStatus = txtSubscriptionStatus;
    this.txtRenewalDateValue = txtRenewalDateValue;
  }

  /**
   * Implemented by the concrete subclass. The matching getter reads mHelpAndSupportUpdate directly
   * and never calls into the subclass.
   */
  public abstract void setHelpAndSupportUpdate(Boolean helpAndSupportUpdate);

  public Boolean getHelpAndSupportUpdate() {
    return mHelpAndSupportUpdate;
  }

  public abstract void setMyAccountUpdate(Boolean myAccountUpdate);

  public Boolean getMyAccountUpdate() {
    return mMyAccountUpdate;
  }

  public abstract void setDevicesUpdate(Boolean devicesUpdate);

  public Boolean getDevicesUpdate() {
    return mDevicesUpdate;
  }

  public abstract void setAccessibilityUpdate(Boolean accessibilityUpdate);

  public Boolean getAccessibilityUpdate() {
    return mAccessibilityUpdate;
  }

  public abstract void setLegalUpdate(Boolean legalUpdate);

  public Boolean getLegalUpdate() {
    return mLegalUpdate;
  }

  /**
   * Follows the same pattern as the other five variables: an abstract setter paired with a getter
   * over the protected field.
   */
  public abstract void setSettingsVisible(Boolean settingsVisible);

  public Boolean getSettingsVisible() {
    return mSettingsVisible;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless the app has set
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // inflateInternal inflates the layout id and returns the library's binding for it. The caller
    // receives it typed as this abstract class, so the concrete class stays hidden.
    return ViewDataBinding.inflateInternal(inflater, 2131558825, root, attachToRoot, component);
  }
}
