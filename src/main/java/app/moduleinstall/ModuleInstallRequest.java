/*
 * Describes which optional APIs to install, along with an optional status listener and executor.
 * Requests are made through RequestBuilder2, whose build hands its collected APIs to the
 * package-private constructor, which validates them.
 */
package app.moduleinstall;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.OptionalModuleApi;
import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ModuleInstallRequest {

    public static class RequestBuilder2 {

        @Nullable
        private Executor executor;

        @Nullable
        private ModuleInstallStatusListener listener;
        /**
         * Filled by addApi in call order; duplicates are kept, since it is a plain list.
         */
        private final List<OptionalModuleApi> apis;

        public RequestBuilder2() {
            this.apis = new ArrayList();
        }


        @NonNull
        public RequestBuilder2 addApi(@NonNull OptionalModuleApi api) {
            apis.add(api);

            return this;
        }


        @NonNull
        public ModuleInstallRequest build() {
            // Passes the builder's own list, not a copy, so APIs added after build also appear in
            // the built request. Calling build with no prior addApi call throws
            // IllegalArgumentException.
            return new ModuleInstallRequest(apis, listener, executor, true, null);
        }
    }


    private final ModuleInstallStatusListener listener;

    @NonNull
    private final List<OptionalModuleApi> apis;

    @Nullable
    private final Executor executor;

    // The last two parameters are not used.
    ModuleInstallRequest(List<OptionalModuleApi> apis, ModuleInstallStatusListener listener,
                         Executor executor, boolean fromBuilder, PlaybackSpeed marker) {
        // Preconditions.checkNotNull throws NullPointerException and checkArgument throws
        // IllegalArgumentException, each with the given message.
        Preconditions.checkNotNull(apis, "APIs must not be null.");
        Preconditions.checkArgument(!apis.isEmpty(), "APIs must not be empty.");
        // A listener is required only when an executor is set; a listener without an executor
        // passes.
        if (executor != null) {
            Preconditions.checkNotNull(listener, "Listener must not be null when listener executor is set.");
        }
        this.apis = apis;
        this.listener = listener;
        this.executor = executor;
    }


    @NonNull
    public static RequestBuilder2 builder() {
        return new RequestBuilder2();
    }


    @NonNull
    public List<OptionalModuleApi> getApis() {
        return this.apis;
    }


    @Nullable
    public ModuleInstallStatusListener getListener() {
        return this.listener;
    }


    @Nullable
    public Executor getExecutor() {
        return this.executor;
    }
}
