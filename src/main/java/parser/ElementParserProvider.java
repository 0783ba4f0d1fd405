/*
 * Supplies XhtmlParser instances for injection: each get() call pulls a Context and an
 * ElementMapperProvider from the two stored providers and passes them to newInstance, which builds
 * a fresh parser.
 */
package parser;

import android.content.Context;

import app.elements.ElementMapperProvider;

import javax.inject.Provider;

public final class ElementParserProvider implements Provider<XhtmlParser> {
    private final Provider<Context> contextProvider;

    private final Provider<ElementMapperProvider> parserRegistryProvider;

    public ElementParserProvider(Provider<Context> contextProvider,
                                    Provider<ElementMapperProvider> parserRegistryProvider) {
        this.contextProvider = contextProvider;
        this.parserRegistryProvider = parserRegistryProvider;
    }

    public static ElementParserProvider create(
            Provider<Context> contextProvider,
            Provider<ElementMapperProvider> parserRegistryProvider) {
        return new ElementParserProvider(contextProvider, parserRegistryProvider);
    }


    public static XhtmlParser newInstance(Context context, ElementMapperProvider parserRegistry) {
        return new XhtmlParser(context, parserRegistry);
    }


    @Override
    public XhtmlParser get() {
        // Both providers are asked again on every call, and a new parser is built each time, so no
        // parser is cached or shared between callers.
        return newInstance(contextProvider.get(), parserRegistryProvider.get());
    }
}
