// Replacement for a bucket of library helpers: Guava Preconditions / media3 Assertions, Kotlin roundToInt, AndroidX PickVisualMedia and media3 CeaUtil.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.ext.SdkExtensions;

public final class ActivityUtils {
    public static void checkArgument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgumentWithMessage(boolean ok, String template, Object arg) {
        if (!ok) {
            // Every %s in the template is replaced by arg here, whereas Guava's lenient formatting
            // fills only the first %s with a single argument and leaves any later ones as written.
            throw new IllegalArgumentException(template.replace("%s", String.valueOf(arg)));
        }
    }

    public static void checkState(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }

    public static int checkPositionIndex(int index, int size) {
        // A negative size is not rejected on its own here: index 0 with size -1 throws
        // IndexOutOfBoundsException, where Guava throws IllegalArgumentException ("negative size")
        // and words its index messages differently.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in 0.." + size);
        }
        return index;
    }

    public static void checkEntryNotNull(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException("null key in entry: null=" + value);
        }
        if (value == null) {
            throw new NullPointerException("null value in entry: " + key + "=null");
        }
    }

    public static int roundToInt(double x) {
        return kotlin.math.MathKt.roundToInt(x);
    }

    /** The system fallback photo picker, or null. */
    public static ResolveInfo resolvePickerActivity(Context context) {
        return context.getPackageManager().resolveActivity(new Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                PackageManager.MATCH_DEFAULT_ONLY | PackageManager.MATCH_SYSTEM_ONLY);
    }

    /** The R extension version; called only on API 30 and above. */
    public static int getExtensionVersion() {
        return SdkExtensions.getExtensionVersion(30);
    }

    /** Reads SEI messages and passes CEA-608/708 caption payloads on to the outputs. */
    public static void consumeSei(long timeUs, ByteBufferReader sei, SampleOutput[] outputs) {
        while (sei.bytesLeft() > 1) {
            int payloadType = readSeiValue(sei);
            int payloadSize = readSeiValue(sei);
            int next = sei.position + payloadSize;
            if (payloadSize == -1 || payloadSize > sei.bytesLeft()) {
                // The rest of a malformed SEI unit is skipped silently in this stub, while
                // media3's CeaUtil logs a warning before skipping it.
                next = sei.limit;
            } else if (payloadType == 4 && payloadSize >= 8) {
                int country = sei.readUnsignedByte();
                int provider = sei.readUnsignedShort();
                int userId = provider == 0x31 ? sei.readInt() : 0;
                int userType = sei.readUnsignedByte();
                if (provider == 0x2F) {
                    sei.skip(1);
                }
                boolean caption = country == 0xB5 && (provider == 0x31 || provider == 0x2F) && userType == 3;
                if (provider == 0x31) {
                    caption &= userId == 0x47413934;
                }
                if (caption) {
                    consumeCaptionData(timeUs, sei, outputs);
                }
            }
            sei.setPosition(next);
        }
    }

    /** Writes the cc_data triplets that follow to every output. */
    public static void consumeCaptionData(long timeUs, ByteBufferReader ccData, SampleOutput[] outputs) {
        int flags = ccData.readUnsignedByte();
        if ((flags & 0x40) == 0) {
            return;
        }
        int size = (flags & 0x1F) * 3;
        ccData.skip(1);
        int start = ccData.position;
        for (SampleOutput output : outputs) {
            ccData.setPosition(start);
            output.sampleData(ccData, size);
            if (timeUs != -9223372036854775807L) {
                output.sampleMetadata(timeUs, 1, size, 0, null);
            }
        }
    }

    private static int readSeiValue(ByteBufferReader data) {
        int value = 0;
        while (true) {
            if (data.bytesLeft() == 0) {
                return -1;
            }
            int b = data.readUnsignedByte();
            value += b;
            if (b != 0xFF) {
                return value;
            }
        }
    }
}
