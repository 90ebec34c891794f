/*
 * Converts a source video into a cached MP4 scaled to fit a size limit, using a native decoder
 * that is given an Encoder built on MediaCodec and MediaMuxer. convert derives even output
 * dimensions and hashes the source identity and settings into a cache key. Under one of sixteen
 * locks it either returns the existing cache file or decodes into a temp file, checks the result's
 * color info and renames it into place. Encoder takes frames through frame, needs finish after at
 * least one frame, and is closed on both paths; drain moves encoded output into the muxer and
 * starts it on the first format change.
 */
package com.elrelor.veditor;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.NoSuchElementException;
import java.util.Objects;

import unnamed.ActivityUtils;
import unnamed.Closeables;
import unnamed.CollectionUtils;
import unnamed.ColorInfo;
import unnamed.JsonUtils;
import unnamed.Checks;
import unnamed.Requirements;
import unnamed.MathUtils;
import unnamed.ProbeResult;
import unnamed.SourceDecoderCompanion;
import unnamed.StringUtils;
import unnamed.TextCharsets;

public final class AndroidSourceDecoder {
    /**
     * Transfer value meaning standard dynamic range; any other transfer passed to convert or
     * Encoder selects the HEVC path with two-byte samples.
     */
    public static final int SDR = 3;
    public static final SourceDecoderCompanion Companion = new SourceDecoderCompanion();
    /**
     * Directory under the app cache holding finished conversions named by their hex key, plus temp
     * files while encoding.
     */
    private final java.io.File cache;
    /**
     * Sixteen lock objects, one per possible first hex digit of a cache key.
     */
    private final Object[] conversions;

    static {
        System.loadLibrary("veditor_media_decoder");
    }

    public AndroidSourceDecoder(Context context) {
        this.cache = new java.io.File(context.getCacheDir(), "SourceConversions");
        Object[] locks = new Object[16];
        for (int i = 0; i < 16; i++) {
            locks[i] = new Object();
        }
        this.conversions = locks;
    }

    /**
     * Returns null when the native probe returns null; otherwise reads seven entries in a fixed
     * order, keeping entry 2 as a long, narrowing entries 0, 1, 3, 4 and 6 to int, and turning
     * entry 5 into a boolean that is true only when it equals 1.
     */
    public final ProbeResult probe(java.io.File file) {
        String path = file.getPath();
        long[] probed = nativeProbe(path);
        if (probed == null) {
            return null;
        }
        return new ProbeResult((int) probed[0], (int) probed[1], probed[2], (int) probed[3], (int) probed[4], probed[5] == 1, (int) probed[6]);
    }

    private final native long[] nativeProbe(String path);

    /**
     * True only when nativeIsHevc10Bit reports true and the color info read from the file equals
     * target; convert uses it to check HDR output.
     */
    public final boolean preservesHdr(java.io.File file, ColorInfo target) throws IOException {
        String path = file.getPath();
        return nativeIsHevc10Bit(path) && JsonUtils.colorFor(file).equals(target);
    }

    private final native boolean nativeIsHevc10Bit(String path);

    // Formats one byte as two lowercase hex digits.
    private static final CharSequence toHex(byte b) {
        return String.format("%02x", b);
    }

    /**
     * Returns the path of a cached MP4, reusing an earlier result when source path, length,
     * modification time, output size, rotation and transfer all match; maxSize affects the key
     * only through the output size.
     */
    public final String convert(java.io.File file, int width, int height, int rotation, int frameRate, int transfer, int maxSize) throws IOException, NoSuchAlgorithmException {
        // Non-positive dimensions fail before any scaling, so the division below never sees a zero
        // maximum.
        if (width <= 0 || height <= 0) {
            Requirements.failRequirement("Failed requirement.");
            return null;
        }
        // The scale never exceeds 1, so sources are only shrunk: 3840x2160 with maxSize 1920 gives
        // scale 0.5 and an output of 1920x1080, while 1280x720 with the same limit keeps scale 1.
        double scale = Math.min(1.0d, (double) maxSize / Math.max(width, height));
        int scaledWidth = ActivityUtils.roundToInt(width * scale);
        int outHeight = 2;
        // Each dimension is cut down to an even number and floored at 2, so a scaled width of 1001
        // becomes 1000 and one of 1 becomes 2, matching the height / 2 chroma rows that frame
        // copies.
        int evenWidth = (scaledWidth / 2) * 2;
        int outWidth = evenWidth < 2 ? 2 : evenWidth;
        int scaledHeight = ActivityUtils.roundToInt(height * scale);
        int evenHeight = (scaledHeight / 2) * 2;
        if (evenHeight >= 2) {
            outHeight = evenHeight;
        }
        // The key string starts with a version tag and joins the source's identity with the output
        // settings, so replacing or editing the source file yields a new key.
        String keySource = "v1|" + file.getPath() + '|' + file.length() + '|' + file.lastModified() + '|' + outWidth + 'x' + outHeight + '|' + rotation + '|' + transfer;
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = keySource.getBytes(TextCharsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        // SHA-256 gives 32 bytes, so the hex key is 64 characters long and its first character is
        // a hex digit.
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(toHex(b));
        }
        String key = builder.toString();

        java.io.File cachedFile = new java.io.File(this.cache, key.concat(".mp4"));
        if (key.length() == 0) {
            throw new NoSuchElementException("Char sequence is empty.");
        }
        char first = key.charAt(0);
        StringUtils.checkRadix(16);
        // The first hex digit picks the lock: a key starting with 'a' uses slot 10, one starting
        // with '0' uses slot 0.
        int slot = Character.digit((int) first, 16);
        if (slot < 0) {
            throw new IllegalArgumentException("Char " + first + " is not a digit in the given radix=16");
        }
        // Conversions sharing the first hex digit of their cache key are serialized.
        synchronized (this.conversions[slot]) {
            // The cache check runs inside the lock, so a caller waiting behind the same conversion
            // returns the file the first one produced instead of encoding again.
            if (cachedFile.isFile()) {
                return cachedFile.getPath();
            }
            // mkdirs can return false when another thread created the directory meanwhile, hence
            // the final isDirectory recheck.
            if (!this.cache.isDirectory() && !this.cache.mkdirs() && !this.cache.isDirectory()) {
                throw new IllegalStateException("Check failed.");
            }
            // Encoding goes to a unique temp file in the same directory, so partial or rejected
            // output never appears under the cache name.
            java.io.File tempFile = java.io.File.createTempFile("source-", ".mp4", this.cache);
            try {
                final Encoder encoder = new Encoder(Objects.requireNonNull(tempFile), outWidth, outHeight, rotation, frameRate, transfer);
                try {
                    String path = file.getPath();
                    // A nonzero native result aborts the conversion with that code in the message;
                    // finish runs only after a clean decode.
                    int result = nativeDecode(path, outWidth, outHeight, transfer, encoder);
                    if (result != 0) {
                        throw new IllegalStateException("Source conversion failed (" + result + ").");
                    }
                    encoder.finish();
                } catch (Throwable th) {
                    Closeables.closeFinally(encoder, th);
                    throw th;
                }
                Closeables.closeFinally(encoder, null);
                // The check reads the finished temp file: an SDR request must not produce HDR
                // color info, and any other transfer must pass preservesHdr; in this branch the
                // second ColorInfo argument is always 6, the value Encoder writes as
                // color-standard for HDR.
                boolean verified = transfer == SDR ? !JsonUtils.colorFor(tempFile).isHdr() : preservesHdr(tempFile, new ColorInfo(transfer, transfer != SDR ? 6 : 0));
                if (!verified) {
                    throw new IllegalStateException("Check failed.");
                }
                if (!tempFile.renameTo(cachedFile)) {
                    throw new IllegalStateException("Check failed.");
                }
                return cachedFile.getPath();
            } finally {
                // After a successful rename the temp path no longer exists, so this delete only
                // removes output left by a failed or rejected conversion.
                tempFile.delete();
            }
        }
    }

    private final native int nativeDecode(String path, int width, int height, int transfer, Encoder encoder);

    /**
     * Wraps one MediaCodec encoder and one MediaMuxer writing a single video track; frames are
     * queued by frame, the stream is ended by finish, and close releases both.
     */
    public static final class Encoder implements AutoCloseable {
        private final int bytesPerSample;
        private final MediaCodec codec;
        private final int color;
        private final MediaCodec.BufferInfo info;
        private final boolean hdr;
        /**
         * Timestamp of the last queued frame, or -1 until one is queued; finish refuses an empty
         * stream and derives the end-of-stream timestamp from it.
         */
        private long lastTimestamp;
        private final MediaMuxer muxer;
        private final String mime;
        /**
         * Set once finish has stopped the muxer, so close does not stop it again.
         */
        private boolean finished;
        private final int width;
        private final int height;
        /**
         * Muxer track index, -1 until the codec reports its output format; a value of 0 or more
         * also means the muxer has been started.
         */
        private int track;

        public Encoder(java.io.File file, int width, int height, int rotation, int frameRate, int transfer) throws IOException {
            boolean hdr;
            this.width = width;
            this.height = height;
            hdr = transfer != AndroidSourceDecoder.SDR;
            this.hdr = hdr;
            this.bytesPerSample = hdr ? 2 : 1;
            this.mime = hdr ? "video/hevc" : "video/avc";
            this.color = hdr ? 54 : 21;
            this.info = new MediaCodec.BufferInfo();
            this.track = -1;
            this.lastTimestamp = -1L;
            Integer num = frameRate;
            // A frame rate of zero or less falls back to 30 and anything above 60 is capped, so 24
            // stays 24 and 120 becomes 60.
            num = num.intValue() <= 0 ? null : num;
            int fps = num != null ? num.intValue() : 30;
            if (fps > 60) {
                fps = 60;
            }
            if (hdr && Build.VERSION.SDK_INT < 31) {
                Checks.fail("Check failed.");
                throw null; // not reached, fail always throws
            }
            MediaFormat format = MediaFormat.createVideoFormat(this.mime, width, height);
            format.setInteger("color-format", this.color);
            format.setInteger("color-range", 2);
            format.setInteger("color-standard", hdr ? 6 : 1);
            format.setInteger("color-transfer", transfer);
            if (hdr) {
                format.setInteger("profile", 2);
            }
            format.setInteger("frame-rate", fps);
            format.setInteger("i-frame-interval", 1);
            // Eight bits per pixel, clamped: 1920x1080 gives 16588800, while 100x100 gives 80000
            // and is raised to 600000.
            format.setInteger("bitrate", MathUtils.coerceIn((width * height) * 8, 600000, 65000000));
            // If no encoder accepts the whole format, construction fails before any codec is
            // created.
            String encoderName = new MediaCodecList(0).findEncoderForFormat(format);
            if (encoderName == null) {
                Checks.fail("No encoder accepts the required source conversion format.");
                throw null; // not reached, fail always throws
            }
            android.media.MediaCodec mediaCodec = android.media.MediaCodec.createByCodecName(encoderName);
            this.codec = mediaCodec;
            // If configuring, starting or opening the muxer throws, the codec is released here
            // because the caller never gets an Encoder to close.
            try {
                mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
                this.muxer = new MediaMuxer(file.getPath(), 0);
                // Only quarter-turn rotations set an orientation hint; 0 and any other value leave
                // the track unrotated.
                if (CollectionUtils.listOf(new Integer[]{90, 180, 270}).contains(Integer.valueOf(rotation))) {
                    this.muxer.setOrientationHint(rotation);
                }
            } catch (Exception e) {
                mediaCodec.release();
                throw e;
            }
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void frame(ByteBuffer y, int yStride, ByteBuffer uv, int uvStride, long timestampUs) throws InterruptedException {
            // Checking the interrupt flag first lets a thread interrupt stop a conversion between
            // frames.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int slot = inputSlot();
            ByteBuffer inputBuffer = this.codec.getInputBuffer(slot);
            if (inputBuffer == null) {
                Checks.fail("Required value was null.");
                return;
            }
            inputBuffer.clear();
            MediaFormat inputFormat = this.codec.getInputFormat();
            // Stride and slice height come from the codec when reported but never drop below the
            // frame's own row width and height: for 1920x1080 SDR with stride 2048 and slice
            // height 1088, chroma starts at 2048*1088 = 2228224, totalRows is 1088+544 = 1632, and
            // 2048*1632 = 3342336 bytes are queued.
            int stride = inputFormat.containsKey("stride") ? Math.max(this.width * this.bytesPerSample, inputFormat.getInteger("stride")) : this.width * this.bytesPerSample;
            int frameHeight = this.height;
            int sliceHeight = inputFormat.containsKey("slice-height") ? Math.max(frameHeight, inputFormat.getInteger("slice-height")) : frameHeight;
            int totalRows = sliceHeight + (sliceHeight / 2);
            int uvOffset = stride * sliceHeight;
            if (inputBuffer.capacity() < uvOffset + (stride * (totalRows - sliceHeight))) {
                Checks.fail("Encoder input stride exceeds its buffer.");
                return;
            }
            copyPlane(inputBuffer, y, yStride, 0, stride, this.height);
            copyPlane(inputBuffer, uv, uvStride, uvOffset, stride, this.height / 2);
            this.codec.queueInputBuffer(slot, 0, stride * totalRows, timestampUs, 0);
            // Kept for finish, which stamps the end-of-stream buffer one microsecond later.
            this.lastTimestamp = timestampUs;
            // Draining after every frame keeps output moving so the codec can free input buffers.
            drain(0L);
        }

        public final void finish() {
            if (this.lastTimestamp < 0) {
                Checks.fail("Check failed.");
                return;
            }
            // Flag 4 marks the end of the stream.
            this.codec.queueInputBuffer(inputSlot(), 0, 0, this.lastTimestamp + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Up to 500 drain rounds, each ending after a 10 ms dequeue timeout, so roughly five
            // seconds without progress before failing; only the end-of-stream output stops the
            // muxer and sets finished.
            for (int i = 0; i < 500; i++) {
                if (drain(10000L)) {
                    this.muxer.stop();
                    this.finished = true;
                    return;
                }
            }
            Checks.fail("Encoder output timed out.");
        }

        /**
         * Releases the codec, stops the muxer only when it was started and finish did not already
         * stop it, ignores errors from that stop, then releases the muxer.
         */
        @Override
        public final void close() {
            this.codec.release();
            if (this.track >= 0 && !this.finished) {
                try {
                    this.muxer.stop();
                } catch (Throwable ignored) {
                }
            }
            this.muxer.release();
        }

        /**
         * Tries up to 500 times with a 10 ms wait, draining output between tries because a codec
         * with full output can hold back input buffers.
         */
        private final int inputSlot() {
            android.media.MediaCodec mediaCodec = this.codec;
            int index = Integer.MAX_VALUE;
            for (int attempt = 0; attempt < 500; attempt++) {
                index = mediaCodec.dequeueInputBuffer(10000L);
                if (index >= 0) {
                    break;
                }
                drain(0L);
            }
            if (index >= 0) {
                return index;
            }
            Checks.fail("Encoder input timed out.");
            return 0;
        }

        /**
         * Copies width * bytesPerSample bytes per row from source rows sourceStride apart into
         * target rows targetStride apart starting at offset; padding past the row width is left
         * untouched. The source limit is reset to capacity before each reposition because the
         * previous row's narrower limit would reject the new position.
         */
        private final void copyPlane(ByteBuffer target, ByteBuffer source, int sourceStride, int offset, int targetStride, int rows) {
            int row = 0;
            while (row < rows) {
                source.limit(source.capacity());
                int start = row * sourceStride;
                source.position(start);
                source.limit((this.width * this.bytesPerSample) + start);
                target.position((row * targetStride) + offset);
                target.put(source);
                row++;
            }
        }

        /**
         * Moves all ready output into the muxer; returns true once the end-of-stream buffer is
         * handled, or false when nothing is ready within timeoutUs. Other negative indexes are
         * ignored and the loop dequeues again.
         */
        private final boolean drain(long timeoutUs) {
            while (true) {
                int index = this.codec.dequeueOutputBuffer(this.info, timeoutUs);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // Output format changed: the muxer track is added once.
                    if (this.track != -1) {
                        // A second format change fails instead of adding another track to an
                        // already started muxer.
                        Checks.fail("Check failed.");
                        return false;
                    }
                    this.track = this.muxer.addTrack(this.codec.getOutputFormat());
                    this.muxer.start();
                } else if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (index >= 0) {
                        try {
                            MediaCodec.BufferInfo bufferInfo = this.info;
                            // Codec config buffers (flag 2) are not written as samples.
                            if (bufferInfo.size > 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                                // Empty buffers are skipped too; the muxer received the codec's
                                // settings through addTrack.
                                ByteBuffer outputBuffer = this.codec.getOutputBuffer(index);
                                if (outputBuffer == null) {
                                    throw new IllegalStateException("Required value was null.");
                                }
                                this.muxer.writeSampleData(this.track, outputBuffer, this.info);
                            }
                        } finally {
                            // The buffer goes back to the codec even when writing throws.
                            this.codec.releaseOutputBuffer(index, false);
                        }
                        if ((this.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
    }
}
