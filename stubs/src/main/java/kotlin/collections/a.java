// Replacement for Kotlin's obfuscated CollectionsKt facade: e0 = distinct, g0 = plus.
package kotlin.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class a {
    /** The distinct elements in first-occurrence order. */
    public static List e0(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** A new list of first followed by second (plus always builds an ArrayList). */
    public static ArrayList g0(Collection first, Iterable second) {
        return (ArrayList) CollectionsKt.plus(first, second);
    }
}
