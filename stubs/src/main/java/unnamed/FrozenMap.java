// Replacement for Guava's ImmutableMap: a read-only java.util.Map whose mutators throw.
package unnamed;

import java.util.AbstractMap;
import java.util.Map;

/**
 * putIfAbsent on a present key returns quietly; Guava's throws.
 */
public abstract class FrozenMap extends AbstractMap<Object, Object> {
    @Override
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void putAll(Map<?, ?> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
}
