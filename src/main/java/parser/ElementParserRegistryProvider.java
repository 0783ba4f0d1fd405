/*
 * Injection provider that builds an ElementParserRegistry from whatever mapper array the wrapped
 * provider yields.
 */
package parser;

import app.elements.ElementMapperProvider;

import javax.inject.Provider;

public final class ElementParserRegistryProvider implements Provider<ElementParserRegistry> {
    private final Provider<ElementMapperProvider.ElementMapper[]> mappersProvider;

    public ElementParserRegistryProvider(Provider<ElementMapperProvider.ElementMapper[]> mappersProvider) {
        this.mappersProvider = mappersProvider;
    }

    public static ElementParserRegistryProvider of(Provider<ElementMapperProvider.ElementMapper[]> mappersProvider) {
        return new ElementParserRegistryProvider(mappersProvider);
    }

    public static ElementParserRegistry newRegistry(ElementMapperProvider.ElementMapper[] mappers) {
        return new ElementParserRegistry(mappers);
    }

    @Override
    public ElementParserRegistry get() {
        // Each get asks for the mappers again and returns a new registry, so no registry instance
        // is kept between calls.
        return newRegistry(mappersProvider.get());
    }
}
