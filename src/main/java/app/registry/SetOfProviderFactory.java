/*
 * Produces one ModelRegistry.ProviderEntry pairing Registrar.class with a Provider of EventBridge.
 * Entries of this type are what SetBasedComponentFactory gathers with setOf. Using getProvider
 * leaves the EventBridge unresolved while this factory runs.
 */
package app.registry;

import app.events.EventBridge;

import app.model.ModelRegistry;
import app.model.Registrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

public final class SetOfProviderFactory implements ComponentFactory {

    @Override
    public final Object create(ComponentContainer container) {
        Provider provider = container.getProvider(EventBridge.class);
        return new ModelRegistry.ProviderEntry(Registrar.class, provider);
    }
}
