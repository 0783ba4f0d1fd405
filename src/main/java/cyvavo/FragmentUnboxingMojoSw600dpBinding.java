package cyvavo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-sw600dp variant of fragment_unboxing_mojo (picked by the root's "layout-sw600dp/..." tag in
 * com.dratetia.unboxing's DataBinderMapperImpl): the variant holds the same views as the default layout.
 */
public class FragmentUnboxingMojoSw600dpBinding extends FragmentUnboxingMojoBinding {

  public FragmentUnboxingMojoSw600dpBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
