package cyvavo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-sw600dp variant of fragment_unboxing_chromebook_mojo_two (picked by the root's "layout-sw600dp/..." tag in
 * com.dratetia.unboxing's DataBinderMapperImpl): the variant holds the same views as the default layout.
 */
public class FragmentUnboxingChromebookMojoTwoSw600dpBinding extends FragmentUnboxingChromebookMojoTwoBinding {

  public FragmentUnboxingChromebookMojoTwoSw600dpBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
