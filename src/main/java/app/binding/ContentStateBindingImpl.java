/*
 * Maps the content state layout into view fields. On each rebind it turns the status and message
 * of the bound network state into the text and visibility of the message, error icon, retry
 * container and retry button. Dirty bits in mDirtyFlags record what must be recomputed.
 * invalidateAll marks everything and schedules a rebind. executeBindings snapshots and clears the
 * bits under a lock before it touches any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.gutenberg.R;

public class ContentStateBindingImpl extends ContentStateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions are found through this id-to-slot table: progress_bar
        // goes to slot 5 and state_text to slot 6. Slots 1 to 4 are filled from the binding tags
        // on the views that have expressions, and slot 0 is the root.
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.state_text, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first rebind. The
     * constructor's invalidateAll then narrows it to 2.
     */
    private long mDirtyFlags = -1L;

    public ContentStateBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, covering slots 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                7, sIncludes, sViewsWithIds));
    }
    private ContentStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            );
        // Clears the tags that were used to locate these views during mapping. Only the views with
        // expressions, slots 0 to 4, carry such tags.
        this.messageText.setTag(null);
        this.errorIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.retryContainer.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the full-invalidate bit. executeBindings treats either of the low two bits,
            // mask 0x3, as a reason to recompute every view.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock means that a change made while views are being
            // updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.network4.NetworkState2 state = this.mState;
        app.network4.NetworkState3 stateStatus = null;
        int errorIconVisibility = 0;
        String stateGetMsg;
        boolean stateStatusNoData;
        int stateStatusFailedViewVISIBLEViewGONE;
        int stateStatusRunningViewVISIBLEViewGONE;

        // Bits 0x4 through 0x200 are set only in the local copy, to record which branch each
        // status test took. They never reach mDirtyFlags.
        if ((dirtyFlags & 0x3L) != 0) {
            if (state != null) {
                // read state.status
                stateStatus = state.getStatus();
                // read state.msg
                stateGetMsg = state.getMsg();
            } else {
                stateGetMsg = null;
            }
            // With a null state, stateStatus stays null, so every equality test here is false.
            stateStatusNoData = stateStatus == app.network4.NetworkState3.NO_DATA;
            boolean stateStatusFailed = stateStatus == app.network4.NetworkState3.FAILED;
            boolean stateStatusRunning = stateStatus == app.network4.NetworkState3.RUNNING;
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateStatusNoData) {
                        dirtyFlags |= 0x8L;
                } else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateStatusFailed) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (stateStatusRunning) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
            stateStatusFailedViewVISIBLEViewGONE = stateStatusFailed ? View.VISIBLE : View.GONE;
            stateStatusRunningViewVISIBLEViewGONE = stateStatusRunning ? View.VISIBLE : View.GONE;
        } else {
            stateGetMsg = null;
            stateStatusFailedViewVISIBLEViewGONE = 0;
            stateStatusRunningViewVISIBLEViewGONE = 0;
            stateStatusNoData = false;
        }
        int stateStatusNotSuccessViewVISIBLEViewGONE;
        // 0x4 is set only when the status is not NO_DATA, so the not-success test runs only in
        // that case.
        if ((dirtyFlags & 0x4L) != 0) {
            boolean stateStatusNotSuccess = stateStatus != app.network4.NetworkState3.SUCCESS;
            if ((dirtyFlags & 0x4L) != 0) {
                if (stateStatusNotSuccess) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x10L;
                }
            }
            stateStatusNotSuccessViewVISIBLEViewGONE = stateStatusNotSuccess ? View.VISIBLE : View.GONE;
        } else {
            stateStatusNotSuccessViewVISIBLEViewGONE = 0;
        }
        // Examples: FAILED and RUNNING give VISIBLE, SUCCESS gives GONE, NO_DATA gives GONE, and a
        // null state gives VISIBLE because null is not SUCCESS.
        if ((dirtyFlags & 0x3L) != 0) {
            // the icon is hidden when there is no data, otherwise shown unless the load succeeded
            errorIconVisibility = stateStatusNoData ? View.GONE : stateStatusNotSuccessViewVISIBLEViewGONE;
        }
        // For FAILED, the message, the retry button and the error icon are VISIBLE and the retry
        // container is GONE. For RUNNING, only the retry container and the error icon are shown,
        // while the message text is still set from getMsg.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageText, stateGetMsg);
            this.messageText.setVisibility(stateStatusFailedViewVISIBLEViewGONE);
            this.errorIcon.setVisibility(errorIconVisibility);
            this.retryContainer.setVisibility(stateStatusRunningViewVISIBLEViewGONE);
            this.retryButton.setVisibility(stateStatusFailedViewVISIBLEViewGONE);
        }
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  /**
   * Returns false because no observable fields are registered, so a field change never schedules a
   * rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
