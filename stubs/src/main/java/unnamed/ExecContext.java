// Stand-in for kotlin.coroutines.CoroutineContext as a callbackFlow keeps it.
package unnamed;

public interface ExecContext {
}
