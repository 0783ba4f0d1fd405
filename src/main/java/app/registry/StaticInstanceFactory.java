/*
 * Supplies the AppInfoHolder component by delegating to AppInfoHolder.create; the container
 * argument is never read.
 */
package app.registry;

import app.tasks.AppInfoHolder;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class StaticInstanceFactory implements ComponentFactory {

    @Override
    public final Object create(ComponentContainer container) {
        return AppInfoHolder.create();
    }
}
