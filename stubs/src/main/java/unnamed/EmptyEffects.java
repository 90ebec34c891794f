// Replacement for Kotlin's EmptyList (emptyList()): the shared empty, read-only list.
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Deserialized copies aren't INSTANCE here, unlike Kotlin's EmptyList.
 */
public final class EmptyEffects extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyEffects INSTANCE = new EmptyEffects();

    private EmptyEffects() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
