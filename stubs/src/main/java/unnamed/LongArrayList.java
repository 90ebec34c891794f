// Replacement for media3's LongArray: a growable list of primitive longs.
package unnamed;

import java.util.Arrays;

public final class LongArrayList {
    public long[] values;
    public int size;

    /** The second argument has no effect. */
    public LongArrayList(int initialCapacity, int unused) {
        this.values = new long[initialCapacity];
    }

    public void add(long value) {
        if (size == values.length) {
            // Zero capacity grows to 1 here; media3's size * 2 would stay 0.
            values = Arrays.copyOf(values, Math.max(1, size * 2));
        }
        values[size++] = value;
    }

    public void addAll(long[] more) {
        if (size + more.length > values.length) {
            values = Arrays.copyOf(values, Math.max(values.length * 2, size + more.length));
        }
        System.arraycopy(more, 0, values, size, more.length);
        size += more.length;
    }

    public long get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);
        }
        return values[index];
    }
}
