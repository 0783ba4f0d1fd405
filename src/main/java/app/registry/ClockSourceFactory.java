/*
 * Builds a new ClockSource on each call to create, without asking the Firebase component container
 * for any dependency.
 */
package app.registry;

import app.tasks.ClockSource;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ClockSourceFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        ClockSource result = new ClockSource();
        return result;
    }
}
