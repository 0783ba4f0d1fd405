/*
 * Wraps the country list item layout, whose root view is itself the only TextView, so one view
 * serves as both the root and countryName. inflate creates the view, adds it to a parent only on
 * request, and hands it to bind, which wraps it.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;

public final class CountryListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView countryName;

  private CountryListItemBinding(@NonNull TextView rootView, @NonNull TextView countryName) {
    this.rootView = rootView;
    this.countryName = countryName;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryListItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item's own TextView rather than the parent, so bind
    // can cast it; the attach is done by hand afterwards.
    View root = inflater.inflate(R.layout.country_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryListItemBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView, before any cast is
    // tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView countryName = (TextView) rootView;

    return new CountryListItemBinding((TextView) rootView, countryName);
  }
}
