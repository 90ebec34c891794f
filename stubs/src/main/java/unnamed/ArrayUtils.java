// Replacement for Kotlin's ArraysKt.asList: a list view of an array.
package unnamed;

import java.util.List;

public final class ArrayUtils {
    public static List asList(Object[] array) {
        return kotlin.collections.ArraysKt.asList(array);
    }
}
