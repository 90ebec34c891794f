// Replacement for Guava's CharMatcher.is(char): matches exactly one character.
package unnamed;

public class SingleCharFilter extends CharFilter {
    public final char match;

    public SingleCharFilter(char match) {
        this.match = match;
    }

    @Override
    public boolean matches(char c) {
        return c == match;
    }
}
