// Replacement for Kotlin's ArraysKt.joinToString on byte arrays: hands on to kotlin-stdlib.
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ByteArrays {
    /** Joins transform(b) for every byte with no separator, prefix or postfix. */
    public static String joinToString(byte[] bytes, Function1<? super Byte, ? extends CharSequence> transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
