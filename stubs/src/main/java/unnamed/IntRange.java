// Replacement for Kotlin's kotlin.ranges.IntRange: the ints first..last, step 1.
package unnamed;

import java.util.Iterator;

/**
 * No value equality, unlike Kotlin's IntRange.
 */
public final class IntRange implements Iterable<Integer> {
    public final int first;
    public final int last;

    public IntRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntIterator(first, last);
    }
}
