/*
 * Decodes a metadata buffer in one of two layouts, chosen by type. Type 0 reads a bit-packed
 * section whose first byte must be 116 and walks its entries, each with a control code and nested
 * descriptors. It keeps an entry only when both a base URL and a path were found, and returns null
 * when none qualify. Any other type reads two null-terminated strings, two unsigned integers and
 * the remaining bytes as a single event message.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class TransportStreamParser extends MetadataDecoderBase {
    public final int type;

    public TransportStreamParser(int type) {
        super(23);
        this.type = type;
    }

    @Override
    public final MetadataBundle parse(DecoderInput input, ByteBuffer byteBuffer) {
        switch (this.type) {
            case 0: {
                if (byteBuffer.get() != 116) {
                    return null;
                }
                byte[] array = byteBuffer.array();
                int limit = byteBuffer.limit();
                BitReader bitReader = new BitReader(array, limit);
                bitReader.skipBits(12);
                // The 12-bit length counts bytes after the field, so adding the current byte
                // position gives the absolute end of the section.
                int sectionEnd = bitReader.readBits(12) + bitReader.bytePosition();
                bitReader.skipBits(44);
                // Skips a block whose byte length is the 12-bit field just read.
                bitReader.skipBytes(bitReader.readBits(12));
                bitReader.skipBits(16);
                ArrayList entries = new ArrayList();
                // Stops 4 bytes before sectionEnd, so those trailing bytes are never parsed as
                // entries.
                while (bitReader.bytePosition() < sectionEnd - 4) {
                    bitReader.skipBits(48);
                    int controlCode = bitReader.readBits(8);
                    bitReader.skipBits(4);
                    int descriptorsLength = bitReader.readBits(12);
                    // This entry's descriptors run to descriptorsEnd; for example, length 20 read
                    // at byte 30 ends at byte 50.
                    int descriptorsEnd = bitReader.bytePosition() + descriptorsLength;
                    String baseUrl = null;
                    String urlPath = null;
                    while (bitReader.bytePosition() < descriptorsEnd) {
                        int descriptorTag = bitReader.readBits(8);
                        int descriptorLength = bitReader.readBits(8);
                        int descriptorEnd = bitReader.bytePosition() + descriptorLength;
                        if (descriptorTag == 2) {
                            int protocolId = bitReader.readBits(16);
                            bitReader.skipBits(8);
                            // Only this protocol id yields a base URL. When the descriptor holds
                            // several URLs, each overwrites the previous one, so the last one
                            // wins.
                            if (protocolId == 3) {
                                while (bitReader.bytePosition() < descriptorEnd) {
                                    byte[] urlBytes = new byte[bitReader.readBits(8)];
                                    bitReader.readBytes(urlBytes, urlBytes.length);
                                    baseUrl = new String(urlBytes, StandardCharsets.US_ASCII);
                                    int extensionCount = bitReader.readBits(8);
                                    for (int extension = 0; extension < extensionCount; extension++) {
                                        bitReader.skipBytes(bitReader.readBits(8));
                                    }
                                }
                            }
                        } else if (descriptorTag == 21) {
                            byte[] pathBytes = new byte[descriptorLength];
                            bitReader.readBytes(pathBytes, descriptorLength);
                            urlPath = new String(pathBytes, StandardCharsets.US_ASCII);
                        }
                        // Jumps to the descriptor's declared end whatever was read, so unknown
                        // tags and unread fields are skipped by their lengths.
                        bitReader.setBitPosition(descriptorEnd * 8);
                    }
                    // Realigns to the entry's descriptor end the same way before the next entry or
                    // the entry check.
                    bitReader.setBitPosition(descriptorsEnd * 8);
                    if (baseUrl != null && urlPath != null) {
                        // The entry URL is the base followed by the path; for example, base "a/"
                        // and path "b" give "a/b".
                        entries.add(new AppInfoEntry(baseUrl.concat(urlPath), controlCode));
                    }
                }
                if (entries.isEmpty()) {
                    return null;
                }
                return new MetadataBundle(entries);
            }
            default: {
                byte[] array = byteBuffer.array();
                int limit = byteBuffer.limit();
                ByteBufferReader reader = new ByteBufferReader(array, limit);
                String schemeIdUri = reader.readNullTerminatedString();
                // getClass() throws NullPointerException if the reader returned null for either
                // string.
                schemeIdUri.getClass();
                String value = reader.readNullTerminatedString();
                value.getClass();
                long durationMs = reader.readUnsignedInt();
                long id = reader.readUnsignedInt();
                // All bytes from the reader's current position to its limit become the message
                // data.
                byte[] messageData = Arrays.copyOfRange(reader.data, reader.position, reader.limit);
                return new MetadataBundle(new MetadataEntry[]{new EventMessageEntry(schemeIdUri, value, durationMs, id, messageData)});
            }
        }
    }
}
