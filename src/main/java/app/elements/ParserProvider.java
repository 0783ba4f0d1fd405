package app.elements;

import inject.DaggerProviders;

import inject.Provider2;

import parser.ElementParserRegistry;

/**
 * On every get, asks parserProvider for a registry and passes it through the module.
 */
public final class ParserProvider implements Provider2<ElementMapperProvider> {

    private final ElementModule module;

    private final Provider2<ElementParserRegistry> parserProvider;

    public ParserProvider(final ElementModule module,
                          final Provider2<ElementParserRegistry> parserProvider) {

        this.module = module;
        this.parserProvider = parserProvider;
    }

    @Override
    public ElementMapperProvider get() {
        return provideParser(module, parserProvider.get());
    }

    /**
     * Static factory, equivalent to calling the constructor.
     */
    public static ParserProvider create(final ElementModule module,
                                        final Provider2<ElementParserRegistry> parserProvider) {
        return new ParserProvider(module, parserProvider);
    }

    /**
     * The module's result goes through DaggerProviders.checkNotNull before it is handed out.
     */
    public static ElementMapperProvider provideParser(final ElementModule module,
                                                      final ElementParserRegistry parser) {
        return DaggerProviders.checkNotNull(module.provideParser(parser));
    }
}
