/*
 * Maps each RemoteModel subclass to its provider, built once from a set of entries. Map keys are
 * model classes, so two entries for the same class leave only the one put last, which depends on
 * the set's iteration order.
 */
package app.model;

import androidx.annotation.NonNull;

import com.google.firebase.inject.Provider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelRegistry {
  private final Map providers;

  public ModelRegistry(@NonNull Set<ProviderEntry> entries) {
    providers = new HashMap<>();
    for (ProviderEntry entry : entries) {
      providers.put(entry.getModelClass(), entry.getProvider());
    }
  }

  /**
   * Pairs a class bounded to RemoteModel with its provider; the generic bound is checked only in
   * the constructor, and the fields are raw types.
   */
  public static class ProviderEntry {
    private final Class modelClass;

    private final Provider provider;

    public <RemoteT extends RemoteModel> ProviderEntry(
        @NonNull Class<RemoteT> modelClass, @NonNull Provider<Object> provider) {
      this.modelClass = modelClass;
      this.provider = provider;
    }

    final Provider getProvider() {
      return provider;
    }

    final Class getModelClass() {
      return modelClass;
    }
  }
}
