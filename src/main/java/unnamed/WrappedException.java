/*
 * CodedException carrying a causing exception and an integer code.
 */
package unnamed;

public final class WrappedException extends CodedException {
    public WrappedException(Exception cause, int code) {
        super(cause, code);
    }
}
