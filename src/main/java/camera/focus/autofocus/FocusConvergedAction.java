/*
 * Screens results handed to onResult and completes the inherited action only when the attached
 * image info passes three state checks; failing results go to the callback's onRejected. The
 * timeout and callback are passed straight to FocusActionBase.
 */
package camera.focus.autofocus;

import androidx.annotation.NonNull;
import androidx.camera.core.a1_2;
import androidx.camera.core.e1_2;

import y.l_2;
import y.n_2;
import y.p_2;
import y.r_2;
import y.s_2;

public final class FocusConvergedAction extends FocusActionBase<e1_2> {

    public FocusConvergedAction(
            int timeoutMillis,
            @NonNull CompletionCallback<e1_2> callback
    ) {
        super(timeoutMillis, callback);
    }

    /**
     * Returns false at the first failed test: g() must be LOCKED_FOCUSED or PASSIVE_FOCUSED, and
     * then j() and h() must both be CONVERGED.
     */
    private boolean isFocusConverged(@NonNull a1_2 imageInfo) {
        final r_2 captureResult = s_2.a(imageInfo);
        if (captureResult.g() != n_2.LOCKED_FOCUSED &&
            captureResult.g() != n_2.PASSIVE_FOCUSED) {
            return false;
        }
        if (captureResult.j() != l_2.CONVERGED) {
            return false;
        }
        if (captureResult.h() != p_2.CONVERGED) {
            return false;
        }
        return true;
    }

    public void onResult(@NonNull e1_2 result) {
        if (isFocusConverged(result.a1())) {
            super.complete(result);
        } else {
            callback.onRejected(result);
        }
    }
}
