/*
 * Builds the list item binding. The public constructor has mapBindings sort the inflated view tree
 * into 13 slots using idIndexMap, and the private constructor casts them into the inherited
 * fields, with slot 0 as root. dirtyFlags, guarded by the instance lock, is set by
 * invalidateAll(), cleared by executeBindings() and read by hasPendingBindings(). No variables or
 * observable fields are bound.
 */
package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dratetia.libraryview.R;

public class LibraryViewItemBindingImpl extends LibraryViewItemBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  // View ids mapped to their slots in the bindings array
  private static final SparseIntArray idIndexMap;

  static {
    // Ids 1 to 12 each get one slot. Slot 0 is not listed because the constructor reads it as the
    // root ConstraintLayout.
    SparseIntArray idIndexMapBD = new SparseIntArray();
    idIndexMapBD.put(R.id.bookCoverCardView, 1);
    idIndexMapBD.put(R.id.bookCoverContainer, 2);
    idIndexMapBD.put(R.id.bookCoverImageView, 3);
    idIndexMapBD.put(R.id.bookCoverGradientImageView, 4);
    idIndexMapBD.put(R.id.downloadingTextView, 5);
    idIndexMapBD.put(R.id.downloadStatusTextView, 6);
    idIndexMapBD.put(R.id.progress_bar, 7);
    idIndexMapBD.put(R.id.startSpaceLong, 8);
    idIndexMapBD.put(R.id.startSpaceShort, 9);
    idIndexMapBD.put(R.id.startBarrier, 10);
    idIndexMapBD.put(R.id.moreImageView, 11);
    idIndexMapBD.put(R.id.checkBox, 12);
    idIndexMap = idIndexMapBD;
  }

  // Non-zero while bindings are pending
  private long dirtyFlags = -1L;

  /**
   * dirtyFlags starts at -1, so hasPendingBindings() reports pending until executeBindings() sets it to 0.
   */
  public LibraryViewItemBindingImpl(DataBindingComponent bindingComponent,
      @NonNull View view) {
    // 13 covers slot 0 plus the twelve mapped ids; a new id needs this raised to fit its slot.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 13, includedLayouts, idIndexMap));
  }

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
   * The flag is set to 1 under the lock; requestRebind() runs outside it.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1L;
    } 
    // The base class schedules a rebind, which ends in executeBindings() setting the flag back to
    // 0.
    requestRebind();
  }

  private LibraryViewItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order. Slot 4 comes before slot 3 because
    // bookCoverGradientImageView is declared before bookCoverImageView.
    super(bindingComponent, root, 0, (MaterialCardView)bindings[1], (ConstraintLayout)bindings[2], (ShapeableImageView)bindings[4], (ShapeableImageView)bindings[3], (ImageView)bindings[12], (ConstraintLayout)bindings[0], (TextView)bindings[6], (TextView)bindings[5], (ImageView)bindings[11], (ProgressBar)bindings[7], (Barrier)bindings[10], (Space)bindings[8], (Space)bindings[9]);
    // this.root is the inherited field from slot 0, while the bare root is the View parameter. The
    // field's layout tag is cleared only after mapBindings has used it.
    this.root.setTag((Object)null);
    setRootTag(root);
    // invalidateAll() runs after every field is assigned.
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
