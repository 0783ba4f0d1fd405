package parser;

import android.content.Context;

import app.elements.ElementMapperProvider;

import inject.Provider2;

/**
 * Builds a new DeviceType on every get from the context and parser registry the providers return
 * at that moment.
 */
public final class ElementParserProvider implements Provider2<DeviceType> {
    private final Provider2<Context> contextProvider;

    private final Provider2<ElementMapperProvider> parserRegistryProvider;

    public ElementParserProvider(Provider2<Context> contextProvider,
                                    Provider2<ElementMapperProvider> parserRegistryProvider) {
        this.contextProvider = contextProvider;
        this.parserRegistryProvider = parserRegistryProvider;
    }

    /**
     * Only stores the providers; nothing is fetched until get is called.
     */
    public static ElementParserProvider create(
            Provider2<Context> contextProvider,
            Provider2<ElementMapperProvider> parserRegistryProvider) {
        return new ElementParserProvider(contextProvider, parserRegistryProvider);
    }


    public static DeviceType newInstance(Context context, ElementMapperProvider parserRegistry) {
        return new DeviceType(context, parserRegistry);
    }


    @Override
    public DeviceType get() {
        return newInstance(contextProvider.get(), parserRegistryProvider.get());
    }
}
