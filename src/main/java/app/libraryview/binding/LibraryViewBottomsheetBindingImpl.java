/*
 * Turns an inflated bottom sheet view tree into a ready binding. The public constructor runs
 * mapBindings to drop each view into one of 42 slots by the number idIndexMap gives its id. The
 * private constructor then casts the slots into the inherited fields and keeps slot 0 as
 * rootLayout. Apart from the views, the only state is the single dirtyFlags value, which each
 * method touches under the instance lock: invalidateAll() raises it and requests a rebind,
 * executeBindings() zeroes it, and hasPendingBindings() tests it.
 */
package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dratetia.libraryview.R;

public class LibraryViewBottomsheetBindingImpl extends LibraryViewBottomsheetBinding {
  private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  // View ids mapped to their slots in the bindings array
  private static final SparseIntArray idIndexMap;

  static {
    // Numbers here must agree with the bindings[] indexes in the private constructor. Changing one
    // side alone casts the wrong view; for example, a TextView slot read as ImageView throws
    // ClassCastException.
    SparseIntArray idIndexMapBD = new SparseIntArray();
    idIndexMapBD.put(R.id.dragDownView, 1);
    idIndexMapBD.put(R.id.bookInfoTitle, 2);
    idIndexMapBD.put(R.id.bookInfo, 3);
    idIndexMapBD.put(R.id.inactiveTextView, 4);
    idIndexMapBD.put(R.id.bookCover, 5);
    idIndexMapBD.put(R.id.ivBookCover, 6);
    idIndexMapBD.put(R.id.bookCoverOverlay, 7);
    idIndexMapBD.put(R.id.downloadBtn, 8);
    idIndexMapBD.put(R.id.downloadLabel, 9);
    idIndexMapBD.put(R.id.downloadingTextView, 10);
    idIndexMapBD.put(R.id.downloadStatusTextView, 11);
    idIndexMapBD.put(R.id.progress_bar, 12);
    idIndexMapBD.put(R.id.bookInfoRecyclerView, 13);
    idIndexMapBD.put(R.id.studyPrepContainer, 14);
    idIndexMapBD.put(R.id.studyPrepLabel, 15);
    idIndexMapBD.put(R.id.goToStudyPrepButton, 16);
    idIndexMapBD.put(R.id.studyPrepSubTitleTextview2, 17);
    idIndexMapBD.put(R.id.studyPrepChannelsContainer, 18);
    idIndexMapBD.put(R.id.studyPrepThumbnailImage, 19);
    idIndexMapBD.put(R.id.studyPrepTutorImageBg, 20);
    idIndexMapBD.put(R.id.studyPrepTutorImage, 21);
    idIndexMapBD.put(R.id.line1, 22);
    idIndexMapBD.put(R.id.actionContainer, 23);
    idIndexMapBD.put(R.id.studyIcon, 24);
    idIndexMapBD.put(R.id.studyLabel, 25);
    idIndexMapBD.put(R.id.aiStudyIcon, 26);
    idIndexMapBD.put(R.id.aiStudyLabel, 27);
    idIndexMapBD.put(R.id.audioBookIcon, 28);
    idIndexMapBD.put(R.id.audioBookLabel, 29);
    idIndexMapBD.put(R.id.flashCardIcon, 30);
    idIndexMapBD.put(R.id.flashCardLabel, 31);
    idIndexMapBD.put(R.id.line2, 32);
    idIndexMapBD.put(R.id.button, 33);
    idIndexMapBD.put(R.id.buttonLabel, 34);
    idIndexMapBD.put(R.id.inactiveMessageCardView, 35);
    idIndexMapBD.put(R.id.bookStatusTextView, 36);
    idIndexMapBD.put(R.id.moreBottomBarrier, 37);
    idIndexMapBD.put(R.id.more, 38);
    idIndexMapBD.put(R.id.line3, 39);
    idIndexMapBD.put(R.id.addMultimediaTextView, 40);
    idIndexMapBD.put(R.id.downloadExtraProgressInfo, 41);
    idIndexMap = idIndexMapBD;
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  // Non-zero while bindings are pending
  private long dirtyFlags = -1L;

  /**
   * dirtyFlags starts at -1, so hasPendingBindings() reports pending until executeBindings() sets it to 0.
   */
  public LibraryViewBottomsheetBindingImpl(DataBindingComponent bindingComponent,
      @NonNull View view) {
    // The size 42 is slot 0 plus ids 1 through 41, and it has to grow with any slot added to
    // idIndexMap.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 42, includedLayouts, idIndexMap));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is written to views, since this class keeps no bound values; zeroing the flag is
      // the whole effect.
      this.dirtyFlags = 0L;
      return;
    } 
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Traced: the field starts at -1, and the private constructor's invalidateAll() makes it 1.
      // This method therefore returns true until executeBindings() stores 0.
      return (this.dirtyFlags != 0L);
    } 
  }

  /**
   * The flag is set to 1 under the lock that hasPendingBindings() reads. requestRebind() then runs outside the lock.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.dirtyFlags = 1L;
    } 
    requestRebind();
  }

  private LibraryViewBottomsheetBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Bindings are handed over in the parent's parameter order. Slot 40 comes second because
    // addMultimediaTextView follows actionContainer there.
    super(bindingComponent, root, 0, (ConstraintLayout)bindings[23], (TextView)bindings[40], (ImageView)bindings[26], (TextView)bindings[27], (ImageView)bindings[28], (TextView)bindings[29], (CardView)bindings[5], (View)bindings[7], (TextView)bindings[3], (RecyclerView)bindings[13], (TextView)bindings[2], (TextView)bindings[36], (RelativeLayout)bindings[33], (TextView)bindings[34], (ImageView)bindings[8], (TextView)bindings[41], (TextView)bindings[9], (TextView)bindings[11], (TextView)bindings[10], (ImageView)bindings[1], (ImageView)bindings[30], (TextView)bindings[31], (TextView)bindings[16], (CardView)bindings[35], (TextView)bindings[4], (ImageView)bindings[6], (View)bindings[22], (View)bindings[32], (View)bindings[39], (ImageView)bindings[38], (Barrier)bindings[37], (ProgressBar)bindings[12], (ImageView)bindings[24], (TextView)bindings[25], (ConstraintLayout)bindings[18], (LinearLayout)bindings[14], (AppCompatTextView)bindings[15], (AppCompatTextView)bindings[17], (ShapeableImageView)bindings[19], (ShapeableImageView)bindings[21], (ShapeableImageView)bindings[20]);
    // Slot 0, absent from idIndexMap, holds the root. The cast requires the layout's root to be a
    // ConstraintLayout.
    this.rootLayout = (ConstraintLayout)bindings[0];
    this.rootLayout.setTag((Object)null);
    // Stores this binding on the root view itself, so the binding can later be retrieved from that
    // view.
    setRootTag(root);
    // invalidateAll() runs last, after rootLayout and every inherited field are assigned.
    invalidateAll();
  }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variableId is accepted and ignored; the true result does not mean a value was kept.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false tells the base class that nothing changed, and with localFieldCount 0 no
    // field is registered to report a change anyway.
    return false;
  }
}
