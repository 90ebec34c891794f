// Replacement for kotlinx.coroutines' COMPLETING_WAITING_CHILDREN symbol.
package unnamed;

public final class JobSymbols {
    public static final Object WAITING_FOR_CHILDREN = new Object();
}
