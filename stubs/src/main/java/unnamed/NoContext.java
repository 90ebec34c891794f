// Stand-in for kotlin.coroutines.EmptyCoroutineContext.
package unnamed;

/**
 * Lacks EmptyCoroutineContext's get, fold, plus and minusKey.
 */
public final class NoContext implements ExecContext {
    public static final NoContext INSTANCE = new NoContext();
}
