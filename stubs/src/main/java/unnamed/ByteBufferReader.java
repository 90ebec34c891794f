// Stand-in for media3's ParsableByteArray: a big-endian reader over data[position, limit).
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ByteBufferReader {
    public byte[] data;
    public int position;
    public int limit;

    public ByteBufferReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    /** The backing array; offsets into it are absolute. */
    public byte[] getArray() {
        return data;
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    /** Reuses data when it holds limit bytes, else allocates a new array. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.limit = limit;
        this.position = 0;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public void skip(int n) {
        setPosition(position + n);
    }

    public void readBytes(byte[] dst, int off, int len) {
        System.arraycopy(data, position, dst, off, len);
        position += len;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return readUnsignedByte() << 8 | readUnsignedByte();
    }

    public int readInt() {
        return readUnsignedShort() << 16 | readUnsignedShort();
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public String readString(int length, Charset charset) {
        String s = new String(data, position, length, charset);
        position += length;
        return s;
    }

    /** Returns null at the limit; else the UTF-8 bytes up to the next 0 (or the limit), moving past the 0. */
    public String readNullTerminatedString() {
        if (position == limit) {
            return null;
        }
        int end = position;
        while (end < limit && data[end] != 0) {
            end++;
        }
        String s = new String(data, position, end - position, StandardCharsets.UTF_8);
        position = end < limit ? end + 1 : end;
        return s;
    }
}
