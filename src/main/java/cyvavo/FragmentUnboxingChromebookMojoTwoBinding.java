package cyvavo;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

/**
 * Data-binding class for fragment_unboxing_chromebook_mojo_two (com.dratetia.unboxing's DataBinderMapperImpl creates it for the
 * layout's root tag). Like fragment_unboxing, the layout declares no variables and no bound views.
 */
public class FragmentUnboxingChromebookMojoTwoBinding extends FragmentCyvaVo {

  public FragmentUnboxingChromebookMojoTwoBinding(DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
