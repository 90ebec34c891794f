// Replacement for kotlinx.coroutines' IncompleteStateBox: wraps a final state that would look incomplete.
package unnamed;

public class IncompleteBox {
    public Object state;
}
