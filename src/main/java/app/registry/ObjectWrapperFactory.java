/*
 * Fetches the AppInfoHolder component from the container and wraps it in a new InfoWrapper;
 * StaticInstanceFactory is one factory that returns an AppInfoHolder.
 */
package app.registry;

import app.tasks.AppInfoHolder;
import app.tasks.InfoWrapper;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ObjectWrapperFactory implements ComponentFactory {

    @Override
    public final Object create(ComponentContainer container) {
        AppInfoHolder object = container.get(AppInfoHolder.class);
        return new InfoWrapper(object);
    }
}
