/*
 * An item that reports whether it is enabled and exposes a Source.
 */
package unnamed;

public interface Pickable {
    boolean isEnabled();

    Source getSource();
}
