package app.elements;

import inject.DaggerProviders;

import inject.Provider2;

import parser.XhtmlParser;

/**
 * Supplies the element loader for injection.
 */
public final class LoaderProvider implements Provider2<ElementLoader> {

    private final ElementModule module;

    private final Provider2<XhtmlParser> loaderProvider;

    public LoaderProvider(final ElementModule module,
                          final Provider2<XhtmlParser> loaderProvider) {

        this.module = module;
        this.loaderProvider = loaderProvider;
    }

    @Override
    public ElementLoader get() {
        // loaderProvider.get runs on every call, so any reuse of the parser depends on that
        // provider.
        return provideLoader(module, loaderProvider.get());
    }

    public static LoaderProvider create(final ElementModule module,
                                        final Provider2<XhtmlParser> loaderProvider) {
        return new LoaderProvider(module, loaderProvider);
    }

    public static ElementLoader provideLoader(final ElementModule module, final XhtmlParser loader) {
        return DaggerProviders.checkNotNull(module.provideLoader(loader));
    }
}
