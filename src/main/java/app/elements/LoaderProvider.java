/*
 * Provider of ElementLoader. On each get it asks the injected XhtmlParser provider for an
 * instance, passes it through ElementModule.provideLoader and rejects a null result with
 * Preconditions.checkNotNull. The static create and provideLoader methods let callers build the
 * provider, or run the same step without one.
 */
package app.elements;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import parser.XhtmlParser;

public final class LoaderProvider implements Provider<ElementLoader> {

    private final ElementModule module;

    private final Provider<XhtmlParser> loaderProvider;

    public LoaderProvider(final ElementModule module,
                          final Provider<XhtmlParser> loaderProvider) {

        this.module = module;
        this.loaderProvider = loaderProvider;
    }

    @Override
    public ElementLoader get() {
        return provideLoader(module, loaderProvider.get());
    }

    public static LoaderProvider create(final ElementModule module,
                                        final Provider<XhtmlParser> loaderProvider) {
        return new LoaderProvider(module, loaderProvider);
    }

    public static ElementLoader provideLoader(final ElementModule module, final XhtmlParser loader) {
        return Preconditions.checkNotNull(module.provideLoader(loader));
    }
}
