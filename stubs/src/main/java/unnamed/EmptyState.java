// Replacement for Guava's empty ImmutableList (ImmutableList.of()).
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Unlike Guava's, not Serializable; clear() returns quietly.
 */
public final class EmptyState extends AbstractList implements RandomAccess {
    public static final EmptyState INSTANCE = new EmptyState();

    private EmptyState() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("index " + index + " in an empty list");
    }

    @Override
    public int size() {
        return 0;
    }
}
