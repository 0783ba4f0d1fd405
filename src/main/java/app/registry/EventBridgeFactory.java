/*
 * Builds an EventBridge for the Firebase component container, first resolving its
 * SessionDependency through container.get and passing that instance to the constructor.
 */
package app.registry;

import app.events.EventBridge;
import app.tasks.SessionDependency;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class EventBridgeFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        SessionDependency dep = container.get(SessionDependency.class);
        return new EventBridge(dep);
    }
}
