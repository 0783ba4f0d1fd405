/*
 * Provider of the mapper array. Each get calls ElementModule.provideMappers through the static
 * provideMappers, so every call returns a freshly built array, and a null result is rejected by
 * Preconditions.checkNotNull.
 */
package app.elements;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MapperArrayProvider implements Provider<ElementMapperProvider.ElementMapper[]> {

    private final ElementModule module;

    public MapperArrayProvider(final ElementModule module) {
        this.module = module;
    }

    @Override
    public ElementMapperProvider.ElementMapper[] get() {
        return provideMappers(module);
    }

    public static MapperArrayProvider create(final ElementModule module) {
        return new MapperArrayProvider(module);
    }

    public static ElementMapperProvider.ElementMapper[] provideMappers(final ElementModule module) {
        return Preconditions.checkNotNull(module.provideMappers());
    }
}
