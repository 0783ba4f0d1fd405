package cyvavo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-sw600dp-land variant of fragment_unboxing_chromebook_mojo_one (picked by the root's "layout-sw600dp-land/..." tag in
 * com.dratetia.unboxing's DataBinderMapperImpl): the variant holds the same views as the default layout.
 */
public class FragmentUnboxingChromebookMojoOneSw600dpLandBinding extends FragmentUnboxingChromebookMojoOneBinding {

  public FragmentUnboxingChromebookMojoOneSw600dpLandBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
