// Stand-in for media3's ParsableBitArray: a most-significant-bit-first cursor over data[0, limit).
package unnamed;

public class BitReader {
    public byte[] data;
    public int limit;
    public int bitPosition;

    public BitReader(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            setBitPosition(bitPosition + 1);
        }
        return value;
    }

    public void skipBits(int n) {
        setBitPosition(bitPosition + n);
    }

    public int bytePosition() {
        return bitPosition / 8;
    }

    public void setBytePosition(int position) {
        setBitPosition(position * 8);
    }

    public void skipBytes(int n) {
        setBitPosition(bitPosition + n * 8);
    }

    /** Copies the next length whole bytes, from a byte-aligned position, into buffer[0, length). */
    public void readBytes(byte[] buffer, int length) {
        // Alignment is not checked in this stub: media3 throws IllegalStateException at a mid-byte
        // position, while this copies from the byte that holds it.
        System.arraycopy(data, bitPosition / 8, buffer, 0, length);
        setBitPosition(bitPosition + length * 8);
    }

    public void setBitPosition(int bit) {
        if (bit < 0 || bit > limit * 8) {
            throw new IllegalStateException("bit position " + bit + " outside 0.." + limit * 8);
        }
        bitPosition = bit;
    }
}
