// Replacement for Guava's CharMatcher: NONE matches no character; subclasses match others.
package unnamed;

public class CharFilter {
    public static final CharFilter NONE = new CharFilter();

    public boolean matches(char c) {
        return false;
    }
}
