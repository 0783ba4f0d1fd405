package app.elements;

import inject.DaggerProviders;

import inject.Provider2;

public final class MapperArrayProvider implements Provider2<ElementMapperProvider.ElementMapper[]> {

    private final ElementModule module;

    public MapperArrayProvider(final ElementModule module) {
        this.module = module;
    }

    /**
     * Each get calls the module again, so a new array of new mappers is built every time.
     */
    @Override
    public ElementMapperProvider.ElementMapper[] get() {
        return provideMappers(module);
    }

    public static MapperArrayProvider create(final ElementModule module) {
        return new MapperArrayProvider(module);
    }

    public static ElementMapperProvider.ElementMapper[] provideMappers(final ElementModule module) {
        return DaggerProviders.checkNotNull(module.provideMappers());
    }
}
