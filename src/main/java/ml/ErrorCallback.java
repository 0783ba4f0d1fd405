/*
 * Callback contract that hands a non-null Throwable to whoever handles the error.
 */
package ml;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onError3(@NonNull Throwable t);
}
