/*
 * Provider of ElementMapperProvider, built from an ElementModule and a provider of
 * ElementParserRegistry. Each get fetches a registry and passes it through
 * ElementModule.provideParser, which returns it unchanged. The static create and provideParser
 * methods mirror the constructor and get for callers without an instance.
 */
package app.elements;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import parser.ElementParserRegistry;

public final class ParserProvider implements Provider<ElementMapperProvider> {

    private final ElementModule module;

    private final Provider<ElementParserRegistry> parserProvider;

    public ParserProvider(final ElementModule module,
                          final Provider<ElementParserRegistry> parserProvider) {

        this.module = module;
        this.parserProvider = parserProvider;
    }

    @Override
    public ElementMapperProvider get() {
        // The registry provider is queried on every call, so whether instances are shared depends
        // on that provider.
        return provideParser(module, parserProvider.get());
    }

    public static ParserProvider create(final ElementModule module,
                                        final Provider<ElementParserRegistry> parserProvider) {
        return new ParserProvider(module, parserProvider);
    }

    /**
     * The module's result goes through Preconditions.checkNotNull before it is handed out.
     */
    public static ElementMapperProvider provideParser(final ElementModule module,
                                                      final ElementParserRegistry parser) {
        return Preconditions.checkNotNull(module.provideParser(parser));
    }
}
