/*
 * Resolves SessionDependency right away through container.get, so the ModelFileHelper receives the
 * resolved instance rather than a Provider that defers the lookup.
 */
package app.registry;

import app.mlkit.ModelFileHelper;
import app.tasks.SessionDependency;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory that wires a ModelFileHelper with its single dependency.
 */
public final class ModelFileHelperFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        SessionDependency dep = container.get(SessionDependency.class);
        return new ModelFileHelper(dep);
    }

}
