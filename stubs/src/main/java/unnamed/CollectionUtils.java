// Replacement for Kotlin's collection helpers (listOf, collectionSizeOrDefault) and Guava's capacity helpers (expandedCapacity, chooseTableSize).
package unnamed;

import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    public static <T> List<T> listOf(T... elements) {
        return kotlin.collections.CollectionsKt.listOf(elements);
    }

    /** The size of a collection, or 10 for any other iterable (a capacity hint). */
    public static int sizeOf(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }

    /** Grows by half plus one, at least to minCapacity (rounded up to a power of two), at most Integer.MAX_VALUE. */
    public static int expandedCapacity(int oldCapacity, int minCapacity) {
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (capacity < minCapacity) {
            capacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        return capacity < 0 ? Integer.MAX_VALUE : capacity;
    }

    /** The smallest power of two, at least 2, with n <= 0.7 * size; at most 1 << 30. */
    public static int chooseTableSize(int n) {
        n = Math.max(n, 2);
        if (n < 751619276) {
            int size = Integer.highestOneBit(n - 1) << 1;
            while (size * 0.7 < n) {
                size <<= 1;
            }
            return size;
        }
        return 1 << 30;
    }
}
