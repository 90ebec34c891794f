// Replacement for Guava's RegularImmutableList: an unmodifiable list over an array.
package unnamed;

public class ArrayReadOnlyList extends ReadOnlyList {
    private final Object[] elements;

    public ArrayReadOnlyList(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
