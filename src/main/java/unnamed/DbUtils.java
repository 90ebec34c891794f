package unnamed;

public final class DbUtils {
    /** Decibels to an amplitude factor: 0 dB is 1, -6 dB about 0.5. */
    public static float toLinear(float db) {
        return (float) Math.pow(10.0, db / 20.0);
    }

    /** Limits a sample to [-1, 1] so that it fits a 16-bit value once scaled. */
    public static float clamp(float x) {
        return Math.max(-1.0f, Math.min(1.0f, x));
    }
}
