/*
 * Collects every ModelRegistry.ProviderEntry contributed to the container as a set through setOf,
 * and hands that set to a new ModelRegistry.
 */
package app.registry;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import app.model.ModelRegistry;

import java.util.Set;

public final class SetBasedComponentFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        Set set = container.setOf(ModelRegistry.ProviderEntry.class);
        return new ModelRegistry(set);
    }
}
