/*
 * Writes the component's ElementLoader into AppSession's package-private store field.
 */
package app.di;

import app.elements.ElementLoader;

public final class StoreInjector {
    public static void injectStore(AppSession instance, ElementLoader elementStore) {
        instance.store = elementStore;
    }
}
