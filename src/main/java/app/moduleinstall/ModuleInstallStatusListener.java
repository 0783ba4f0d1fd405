/*
 * Single-method callback that receives a non-null ModuleInstallStatusUpdate.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;

import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;

public interface ModuleInstallStatusListener {

    void onStatusUpdate(@NonNull ModuleInstallStatusUpdate update);

}
