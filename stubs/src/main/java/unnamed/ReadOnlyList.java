// Replacement for Guava's ImmutableList: an unmodifiable random-access list.
package unnamed;

import java.util.AbstractList;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * Has only builder() and single-element of(), unlike Guava.
 */
public abstract class ReadOnlyList extends AbstractList<Object> implements RandomAccess {
    public static ReadOnlyListBuilder builder() {
        return new ReadOnlyListBuilder();
    }

    public static ReadOnlyList of(Object element) {
        return new ArrayReadOnlyList(new Object[]{Objects.requireNonNull(element)});
    }
}
