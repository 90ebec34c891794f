/*
 * One class that serves unrelated roles, with storage, size and helper meaning different things
 * depending on how it was set up. As a map builder, storage is a flat array of alternating keys
 * and values, size counts entries, and helper holds any duplicate-key record. As a splitter,
 * helper is the split strategy; for sparse-array lookup, size is a cursor; with an Activity in
 * storage, size is a view ID; for stream seeking, storage adjusts timestamps and helper is the
 * scan buffer. Every method casts the fields, so only methods matching the setup may be called.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapBuilder implements PositionSeeker {
    public Object storage;
    public int size;
    public Object helper;

    public MapBuilder(SplitStrategy strategy) {
        this.helper = strategy;
        // For splitting, storage starts as CharFilter.NONE and size as Integer.MAX_VALUE instead
        // of an entry array and a count.
        this.storage = CharFilter.NONE;
        this.size = Integer.MAX_VALUE;
    }

    public static MapBuilder ofChar(char c) {
        SingleCharFilter filter = new SingleCharFilter(c);
        return new MapBuilder(new CharSplitter(28, filter));
    }

    public static MapBuilder ofString(String separator) {
        // An empty separator is rejected, and a one-character separator takes the single-character
        // path instead of the string splitter.
        ActivityUtils.checkArgument("The separator may not be the empty string.", separator.length() != 0);
        if (separator.length() == 1) {
            return ofChar(separator.charAt(0));
        }
        return new MapBuilder(new StringSplitter(separator, 5));
    }

    @Override
    public void flush() {
        byte[] empty = TimeUtils.EMPTY_BYTES;
        ByteBufferReader buffer = (ByteBufferReader) this.helper;
        buffer.getClass();
        buffer.reset(empty, empty.length);
    }

    /**
     * With throwOnDuplicate true, any recorded duplicate throws. It is checked before building and
     * again after, because building the hash table can record one. With throwOnDuplicate false, a
     * duplicate stays in helper and the map keeps the deduplicated entries.
     */
    public ArrayBackedMap build(boolean throwOnDuplicate) {
        if (throwOnDuplicate) {
            DuplicateEntry duplicate = (DuplicateEntry) this.helper;
            if (duplicate != null) {
                throw duplicate.toException();
            }
        }
        int i = this.size;
        Object[] objArr = (Object[]) this.storage;
        if (i == 0) {
            ArrayBackedMap map = ArrayBackedMap.EMPTY;
            if (throwOnDuplicate) {
                DuplicateEntry duplicate2 = (DuplicateEntry) this.helper;
                if (duplicate2 != null) {
                    throw duplicate2.toException();
                }
            }
            return map;
        } else if (i == 1) {
            // A single entry needs no hash table, so the map gets a null table, but its key and
            // value are still null-checked.
            Objects.requireNonNull(objArr[0]);
            Objects.requireNonNull(objArr[1]);
            ArrayBackedMap map = new ArrayBackedMap(null, objArr, 1);
            if (throwOnDuplicate) {
                DuplicateEntry duplicate3 = (DuplicateEntry) this.helper;
                if (duplicate3 != null) {
                    throw duplicate3.toException();
                }
            }
            return map;
        } else {
            // The count must fit within half the array length, since each entry takes two slots.
            ActivityUtils.checkPositionIndex(i, objArr.length >> 1);
            Object table = ArrayBackedMap.createHashTable(objArr, i, CollectionUtils.chooseTableSize(i), 0);
            // Duplicate keys come back as {table, size, duplicate}.
            if (table instanceof Object[]) {
                Object[] parts = (Object[]) table;
                this.helper = (DuplicateEntry) parts[2];
                table = parts[0];
                // Deduplication shrinks the count and the array is cut to twice the new count:
                // three puts with one repeated key leave size 2 and a four-slot array.
                i = ((Integer) parts[1]).intValue();
                objArr = Arrays.copyOf(objArr, i * 2);
            }
            ArrayBackedMap map = new ArrayBackedMap(table, objArr, i);
            if (throwOnDuplicate) {
                DuplicateEntry duplicate4 = (DuplicateEntry) this.helper;
                if (duplicate4 != null) {
                    throw duplicate4.toException();
                }
            }
            return map;
        }
    }

    public FrozenMap build() {
        return build(false);
    }

    public Object getValueAt(int i) {
        SparseArray sparseArray = (SparseArray) this.storage;
        // size is a cursor into the sparse array, with -1 meaning not yet positioned; keeping it
        // between calls lets nearby lookups move only a few steps.
        if (this.size == -1) {
            this.size = 0;
        }
        while (true) {
            int index = this.size;
            // Steps back while the cursor's key is above i, then forward while the next key is
            // still at or below i, landing on the greatest key not above i: with keys 0, 10, 20,
            // cursor 2 and i 15, it steps back to 1 and returns the value for key 10. If i is
            // below every key, the cursor ends at 0 and the first value is returned.
            if (index > 0 && i < sparseArray.keyAt(index)) {
                this.size--;
            } else {
                while (this.size < sparseArray.size() - 1 && i >= sparseArray.keyAt(this.size + 1)) {
                    this.size++;
                }
                return sparseArray.valueAt(this.size);
            }
        }
    }

    public int getSensitivity() {
        int i = this.size;
        // From API level 35 the view's own sensitivity is read, and a missing view is reported
        // with 0 returned; older levels always get 2.
        if (Build.VERSION.SDK_INT >= 35) {
            View findViewById = ((Activity) this.storage).findViewById(i);
            if (findViewById != null) {
                return findViewById.getContentSensitivity();
            }
            Requirements.report("FlutterView with ID ", i, "not found");
            return 0;
        }
        return 2;
    }

    public int getFlags() {
        switch (this.size) {
            case 2:
                return 2048;
            case 3:
                return 512;
            default:
                return 0;
        }
    }

    @Override
    public SeekResult seekForTimestamp(InputSource input, long targetTimestamp) {
        long position = input.getPosition();
        // Scans at most 112800 bytes, which is 600 packets of 188, or less if the input ends
        // sooner.
        int bytesToSearch = (int) Math.min(112800L, input.getLength() - position);
        ByteBufferReader buffer = (ByteBufferReader) this.helper;
        buffer.reset(bytesToSearch);
        input.peekFully(buffer.data, 0, bytesToSearch);
        int limit = buffer.limit;
        long lastPacketEnd = -1L;
        long lastPcrPosition = -1L;
        long lastPcrTimestamp = -9223372036854775807L;
        while (buffer.bytesLeft() >= 188) {
            byte[] data = buffer.data;
            int start;
            // Skip to the next packet sync byte.
            for (start = buffer.position; start < limit && data[start] != 71; start++) {}
            int end = start + 188;
            if (end > limit) {
                break;
            }
            // size is passed as the third argument to readPcr; the sentinel return means this
            // packet gave no timestamp.
            long pcr = PacketUtils.readPcr(buffer, start, size);
            if (pcr != -9223372036854775807L) {
                long timestamp = ((TimeAdjuster) this.storage).adjust(pcr);
                // The first timestamp past the target decides: with no earlier timestamp it
                // returns -1 with that timestamp, otherwise it seeks to the packet holding the
                // last earlier timestamp.
                if (timestamp > targetTimestamp) {
                    if (lastPcrTimestamp == -9223372036854775807L) {
                        return new SeekResult(-1, timestamp, position);
                    }
                    return new SeekResult(0, -9223372036854775807L, position + lastPcrPosition);
                }
                lastPcrTimestamp = timestamp;
                // A timestamp less than 100000 below the target is close enough to stop: with
                // target 1000000, a packet at 950000 returns its own start, while one at 700000 is
                // remembered and the scan goes on.
                if (100000L + lastPcrTimestamp > targetTimestamp) {
                    return new SeekResult(0, -9223372036854775807L, position + start);
                }
                lastPcrPosition = start;
            }
            buffer.setPosition(end);
            lastPacketEnd = end;
        }
        // Timestamps were seen but all fell below the target, so -2 comes back with the last one
        // and the offset just past the last whole packet scanned; no timestamp at all gives
        // NO_MATCH.
        if (lastPcrTimestamp != -9223372036854775807L) {
            return new SeekResult(-2, lastPcrTimestamp, position + lastPacketEnd);
        }
        return SeekResult.NO_MATCH;
    }

    public MapBuilder put(Object key, Object value) {
        // Grows storage when one more pair would not fit, so adding a fourth entry needs 8 slots;
        // key goes at twice the index and value right after it.
        int i = (this.size + 1) * 2;
        Object[] objArr = (Object[]) this.storage;
        if (i > objArr.length) {
            this.storage = Arrays.copyOf(objArr, CollectionUtils.expandedCapacity(objArr.length, i));
        }
        ActivityUtils.checkEntryNotNull(key, value);
        Object[] objArr2 = (Object[]) this.storage;
        int index = this.size;
        objArr2[index * 2] = key;
        objArr2[(index * 2) + 1] = value;
        this.size = index + 1;
        return this;
    }

    public MapBuilder putAll(Iterable iterable) {
        // Only a Collection can be pre-sized in one step; any other Iterable grows through put as
        // entries arrive, and every entry still gets put's null checks.
        if (iterable instanceof Collection) {
            int size = this.size + ((Collection) iterable).size();
            Object[] objArr = (Object[]) this.storage;
            if (size * 2 > objArr.length) {
                this.storage = Arrays.copyOf(objArr, CollectionUtils.expandedCapacity(objArr.length, size * 2));
            }
        }
        for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
            put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public void setContentSensitivity(int i) {
        int viewId = this.size;
        if (Build.VERSION.SDK_INT >= 35) {
            View findViewById = ((Activity) this.storage).findViewById(viewId);
            if (findViewById != null) {
                // Setting the value the view already has does nothing; otherwise the view is
                // invalidated so it redraws with the new setting.
                if (findViewById.getContentSensitivity() == i) {
                    return;
                }
                findViewById.setContentSensitivity(i);
                findViewById.invalidate();
                return;
            }
            Requirements.report("FlutterView with ID ", viewId, "not found");
            return;
        }
        // Below API level 35 nothing is changed and the call is reported instead.
        Checks.report("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
    }

    public List splitToList(CharSequence charSequence) {
        // A null input throws NullPointerException before any splitting; the returned list cannot
        // be modified.
        charSequence.getClass();
        Iterator iterator = ((SplitStrategy) this.helper).iterator(this, charSequence);
        ArrayList pieces = new ArrayList();
        while (true) {
            SplitIterator parts = (SplitIterator) iterator;
            if (parts.hasNext()) {
                pieces.add(parts.next());
            } else {
                return Collections.unmodifiableList(pieces);
            }
        }
    }

    public MapBuilder(int i) {
        // Reserves two slots per expected entry; helper stays null, so no duplicate is recorded
        // yet.
        this.storage = new Object[i * 2];
        this.size = 0;
    }

    public MapBuilder() {
    }
}
