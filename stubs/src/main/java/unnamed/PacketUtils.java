// Replacement for media3's TsUtil.readPcrFromPacket: reads the 90 kHz PCR base from one transport packet.
package unnamed;

public final class PacketUtils {
    /** Returns the PCR of the packet at packetStart when it has pcrPid and a PCR, else -9223372036854775807L. */
    public static long readPcr(ByteBufferReader buffer, int packetStart, int pcrPid) {
        byte[] data = buffer.data;
        if (buffer.limit - packetStart < 5) {
            return -9223372036854775807L;
        }
        int header = (data[packetStart] & 0xFF) << 24 | (data[packetStart + 1] & 0xFF) << 16
                | (data[packetStart + 2] & 0xFF) << 8 | (data[packetStart + 3] & 0xFF);
        // Transport error bit, another PID or no adaptation field.
        if ((header & 0x800000) != 0 || (header & 0x1FFF00) >> 8 != pcrPid || (header & 0x20) == 0) {
            return -9223372036854775807L;
        }
        int adaptationLength = data[packetStart + 4] & 0xFF;
        int p = packetStart + 5;
        if (adaptationLength >= 7 && buffer.limit - p >= 7 && (data[p] & 0x10) != 0) {
            return (data[p + 1] & 0xFFL) << 25 | (data[p + 2] & 0xFFL) << 17 | (data[p + 3] & 0xFFL) << 9
                    | (data[p + 4] & 0xFFL) << 1 | (data[p + 5] & 0xFFL) >> 7;
        }
        return -9223372036854775807L;
    }
}
