/*
 * Dagger factory that returns the AppModule's context, throwing a NullPointerException when get()
 * finds the module's context is null.
 */
package app.di;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory {
    private final AppModule module;

    public ContextFactory(AppModule appModuleParam) {
        module = appModuleParam;
    }

    public static ContextFactory create(AppModule appModuleParam) {
        return new ContextFactory(appModuleParam);
    }

    public static Context provideContext(AppModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getContext());
    }

    @Override
    public Context get() {
        return provideContext(module);
    }
}
