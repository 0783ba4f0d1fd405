/*
 * Declares the asynchronous module-install calls; both return a Task that completes later rather
 * than a direct result.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.Task;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public interface ModuleInstallClient {

    @ResultIgnorabilityUnspecified
    @NonNull
    public abstract Task<ModuleInstallResponse> installModules(@NonNull ModuleInstallRequest request);

    /**
     * Varargs, so one call queries several APIs and yields a single availability response.
     */
    @NonNull
    public abstract Task<ModuleAvailabilityResponse> areModulesAvailable(@NonNull OptionalModuleApi... apis);
}
