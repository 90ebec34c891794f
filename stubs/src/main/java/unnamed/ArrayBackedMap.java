// Replacement for Guava's RegularImmutableMap: keys at even and values at odd slots, found through an open-addressing table.
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ArrayBackedMap extends FrozenMap {
    public static final ArrayBackedMap EMPTY = new ArrayBackedMap(null, new Object[0], 0);
    /** byte[], short[] or int[] of pair indexes (-1 free), or null for at most one entry. */
    public final Object hashTable;
    public final Object[] keysAndValues;
    public final int size;

    public ArrayBackedMap(Object hashTable, Object[] keysAndValues, int size) {
        this.hashTable = hashTable;
        this.keysAndValues = keysAndValues;
        this.size = size;
    }

    static int smear(int hashCode) {
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }

    static int slot(Object table, int h) {
        if (table instanceof byte[]) {
            int v = ((byte[]) table)[h] & 0xFF;
            return v == 0xFF ? -1 : v;
        }
        if (table instanceof short[]) {
            int v = ((short[]) table)[h] & 0xFFFF;
            return v == 0xFFFF ? -1 : v;
        }
        return ((int[]) table)[h];
    }

    static int tableLength(Object table) {
        return table instanceof byte[] ? ((byte[]) table).length
                : table instanceof short[] ? ((short[]) table).length : ((int[]) table).length;
    }

    /**
     * Builds the table over the first n pairs. A repeated key keeps its first place and takes the
     * later value; the distinct pairs move to the front and {table, distinct count, DuplicateEntry}
     * is returned instead of the table.
     */
    public static Object createHashTable(Object[] keysAndValues, int n, int tableSize, int keyOffset) {
        if (n == 1) {
            ActivityUtils.checkEntryNotNull(keysAndValues[keyOffset], keysAndValues[keyOffset ^ 1]);
            return null;
        }
        Object table;
        if (tableSize <= 128) {
            byte[] bytes = new byte[tableSize];
            Arrays.fill(bytes, (byte) -1);
            table = bytes;
        } else if (tableSize <= 32768) {
            short[] shorts = new short[tableSize];
            Arrays.fill(shorts, (short) -1);
            table = shorts;
        } else {
            int[] ints = new int[tableSize];
            Arrays.fill(ints, -1);
            table = ints;
        }
        int mask = tableSize - 1;
        int out = 0;
        DuplicateEntry duplicate = null;
        for (int i = 0; i < n; i++) {
            Object key = keysAndValues[2 * i + keyOffset];
            Object value = keysAndValues[2 * i + (keyOffset ^ 1)];
            ActivityUtils.checkEntryNotNull(key, value);
            for (int h = smear(key.hashCode()); ; h++) {
                h &= mask;
                int previous = slot(table, h);
                if (previous == -1) {
                    if (table instanceof byte[]) {
                        ((byte[]) table)[h] = (byte) out;
                    } else if (table instanceof short[]) {
                        ((short[]) table)[h] = (short) out;
                    } else {
                        ((int[]) table)[h] = out;
                    }
                    if (out < i) {
                        keysAndValues[2 * out + keyOffset] = key;
                        keysAndValues[2 * out + (keyOffset ^ 1)] = value;
                    }
                    out++;
                    break;
                } else if (key.equals(keysAndValues[2 * previous + keyOffset])) {
                    int valueIndex = 2 * previous + (keyOffset ^ 1);
                    duplicate = new DuplicateEntry(key, keysAndValues[valueIndex], value);
                    keysAndValues[valueIndex] = value;
                    break;
                }
            }
        }
        return out == n ? table : new Object[]{table, out, duplicate};
    }

    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        }
        if (size == 1) {
            return Objects.equals(keysAndValues[0], key) ? keysAndValues[1] : null;
        }
        if (hashTable == null) {
            return null;
        }
        int mask = tableLength(hashTable) - 1;
        for (int h = smear(key.hashCode()); ; h++) {
            int index = slot(hashTable, h & mask);
            if (index == -1) {
                return null;
            }
            if (key.equals(keysAndValues[2 * index])) {
                return keysAndValues[2 * index + 1];
            }
        }
    }

    @Override
    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        // A fresh copied set is built on every call here, whereas Guava's ImmutableMap creates its
        // entry set once and caches it.
        Set<Map.Entry<Object, Object>> entries = new LinkedHashSet<>();
        for (int i = 0; i < size; i++) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(keysAndValues[2 * i], keysAndValues[2 * i + 1]));
        }
        return Collections.unmodifiableSet(entries);
    }
}
