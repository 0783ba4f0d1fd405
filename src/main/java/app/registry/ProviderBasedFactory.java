/*
 * Gives ProviderWrapper a Provider for ClockSource instead of an instance, so no ClockSource is
 * resolved while this factory runs.
 */
package app.registry;

import app.tasks.ClockSource;
import app.tasks.ProviderWrapper;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

public final class ProviderBasedFactory implements ComponentFactory {

    @Override
    public final Object create(ComponentContainer container) {
        Provider provider = container.getProvider(ClockSource.class);
        return new ProviderWrapper(provider);
    }
}
