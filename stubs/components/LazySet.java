/*
 * Stand-in for Firebase's lazy set: providers wait in pendingProviders until the values exist.
 */
package components;

import java.util.HashSet;
import java.util.Set;

import inject.Provider;

public final class LazySet {
    public Set<Object> values;
    public final Set<Provider> pendingProviders = new HashSet<>();
}
