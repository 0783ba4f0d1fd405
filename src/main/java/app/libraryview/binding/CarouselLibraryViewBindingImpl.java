package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;
import com.dratetia.libraryview.widget.YourETextbookLibraryViewItem;

public class CarouselLibraryViewBindingImpl extends CarouselLibraryViewBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  // View ids mapped to their slots in the bindings array
  private static final SparseIntArray idIndexMap;

  static {
    // Slot 0 is reserved for the root layout, so ids start at 1. mapBindings below is sized 4,
    // which is the root plus these 3 ids.
    SparseIntArray idIndexMapBD = new SparseIntArray();
    idIndexMapBD.put(R.id.libraryTextView, 1);
    idIndexMapBD.put(R.id.goToLibraryTextView, 2);
    idIndexMapBD.put(R.id.yourETextbookView, 3);
    idIndexMap = idIndexMapBD;
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  // Non-zero while bindings are pending
  private long dirtyFlags = -1L;

  /**
   * dirtyFlags starts at -1, which is non-zero, so hasPendingBindings() reports pending from construction until executeBindings()
   * clears it.
   */
  public CarouselLibraryViewBindingImpl(DataBindingComponent bindingComponent,
      @NonNull View view) {
    this(bindingComponent, view, mapBindings(bindingComponent, view, 4, includedLayouts, idIndexMap));
  }

  /**
   * This only clears the flag under the lock. No view is written here.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      this.dirtyFlags = 0L;
      return;
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return (this.dirtyFlags != 0L);
    } 
  }

  /**
   * The flag is set to 1 under the same lock that hasPendingBindings() reads. requestRebind() is then called outside the lock.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1L;
    } 
    requestRebind();
  }

  private CarouselLibraryViewBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (TextView)bindings[2], (TextView)bindings[1], (YourETextbookLibraryViewItem)bindings[3]);
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag((Object)null);
    setRootTag(root);
    // invalidateAll() runs last, so every view field is assigned before it.
    invalidateAll();
  }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
