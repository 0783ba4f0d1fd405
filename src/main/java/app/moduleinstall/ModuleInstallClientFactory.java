/*
 * Builds a new gms ModuleInstallClientImpl for the given context on every call; no instance is
 * cached.
 */
package app.moduleinstall;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ModuleInstallClientFactory {

    @NonNull
    public static ModuleInstallClient getClient(@NonNull Context context) {
        return new com.google.android.gms.common.moduleinstall.internal.ModuleInstallClientImpl(context);
    }
}
