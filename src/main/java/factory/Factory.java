package factory;

import provider.Provider;

/**
 * A provider that builds what it supplies.
 */
public interface Factory<T> extends Provider<T> {
}
