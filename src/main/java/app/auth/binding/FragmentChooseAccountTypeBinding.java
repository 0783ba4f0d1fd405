/*
 * Gives typed access to the account-type choice screen: a ScrollView root holding two create
 * buttons, two images, two titles, two detail texts and a ConstraintLayout. inflate builds the
 * layout unattached, optionally adds it to the parent, and delegates to bind. bind finds every
 * child by resource id in order and throws on the first one absent, so a binding that gets built
 * has every field non-null. Several field names differ from the ids they are bound to, as the
 * pairs in bind show.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentChooseAccountTypeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCreateZalneNix;

  @NonNull
  public final Button btnCreateChildAccount;

  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final ConstraintLayout clZalneNix;

  @NonNull
  public final AppCompatImageView imgZalneNix;

  @NonNull
  public final AppCompatImageView imgChildAccount;

  @NonNull
  public final TextView tvAdultAccDetails;

  @NonNull
  public final TextView tvZalneNix;

  @NonNull
  public final TextView tvChildAccDetails;

  @NonNull
  public final TextView tvChildAccount;

  private FragmentChooseAccountTypeBinding(@NonNull ScrollView rootView,
      @NonNull Button btnCreateZalneNix, @NonNull Button btnCreateChildAccount,
      @NonNull ScrollView contentScrollView, @NonNull ConstraintLayout clZalneNix,
      @NonNull AppCompatImageView imgZalneNix, @NonNull AppCompatImageView imgChildAccount,
      @NonNull TextView tvAdultAccDetails, @NonNull TextView tvZalneNix,
      @NonNull TextView tvChildAccDetails, @NonNull TextView tvChildAccount) {
    this.rootView = rootView;
    this.btnCreateZalneNix = btnCreateZalneNix;
    this.btnCreateChildAccount = btnCreateChildAccount;
    this.contentScrollView = contentScrollView;
    this.clZalneNix = clZalneNix;
    this.imgZalneNix = imgZalneNix;
    this.imgChildAccount = imgChildAccount;
    this.tvAdultAccDetails = tvAdultAccDetails;
    this.tvZalneNix = tvZalneNix;
    this.tvChildAccDetails = tvChildAccDetails;
    this.tvChildAccount = tvChildAccount;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseAccountTypeBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so inflate returns the layout's own ScrollView; if it
    // returned the parent, bind's root cast and searches would act on the wrong view.
    View root = inflater.inflate(R.layout.fragment_choose_account_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseAccountTypeBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // Each lookup stores its id before searching, so after a break id holds exactly the lookup
    // that failed; moving a search without its assignment would report the wrong view.
    missingId: {
      // btnCreateZalneNix is bound to R.id.btn_create_adult_account; the layout id, not the field
      // name, drives the search, so renaming either side needs care.
      id = R.id.btn_create_adult_account;
      Button btnCreateZalneNix = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCreateZalneNix == null) {
        break missingId;
      }

      id = R.id.btn_create_child_account;
      Button btnCreateChildAccount = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnCreateChildAccount == null) {
        break missingId;
      }

      // contentScrollView needs no search: it is the root itself, so it equals getRoot.
      ScrollView contentScrollView = (ScrollView) rootView;

      // clZalneNix comes from R.id.cl_adult_account, another field whose name does not match its
      // id.
      id = R.id.cl_adult_account;
      ConstraintLayout clZalneNix = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clZalneNix == null) {
        break missingId;
      }

      id = R.id.img_adult_account;
      AppCompatImageView imgZalneNix = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgZalneNix == null) {
        break missingId;
      }

      id = R.id.img_child_account;
      AppCompatImageView imgChildAccount = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgChildAccount == null) {
        break missingId;
      }

      id = R.id.tv_adult_acc_details;
      TextView tvAdultAccDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdultAccDetails == null) {
        break missingId;
      }

      // tvZalneNix is read from R.id.tv_adult_account, again under a name unlike its id.
      id = R.id.tv_adult_account;
      TextView tvZalneNix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvZalneNix == null) {
        break missingId;
      }

      id = R.id.tv_child_acc_details;
      TextView tvChildAccDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChildAccDetails == null) {
        break missingId;
      }

      id = R.id.tv_child_account;
      TextView tvChildAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChildAccount == null) {
        break missingId;
      }

      return new FragmentChooseAccountTypeBinding((ScrollView) rootView, btnCreateZalneNix,
          btnCreateChildAccount, contentScrollView, clZalneNix, imgZalneNix,
          imgChildAccount, tvAdultAccDetails, tvZalneNix, tvChildAccDetails, tvChildAccount);
    }
    // Resolving the id to a resource name makes the failure message say which view the layout
    // lacks, for instance tv_child_account if that were the only one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
