// Replacement for Kotlin's Function1 (invoke under another name).
package unnamed;

public interface SingleArgFunction {
    Object onFailure(Object arg);
}
