// Stand-in for media3's ExoPlayer.Builder: records the components and settings, build() makes the player once.
package unnamed;

import android.content.Context;
import android.os.Looper;
import java.util.function.Supplier;

public class PlayerBuilder {
    public Supplier<Object> videoSourceFactory;
    public Supplier<Object> trackSelectorFactory;
    public Supplier<Object> loadControlFactory;
    public Looper looper;
    public int videoMaxBitrate;
    public int videoMaxWidth;
    public int videoMaxHeight;
    public boolean handleAudioFocus;
    public boolean enableDecoderFallback;
    /** The clock. */
    public TimeSource clock = TimeSource.DEFAULT;
    public boolean built;

    /**
     * Context and both factories are ignored here, unlike ExoPlayer.Builder, which keeps them for
     * the player it builds.
     */
    public PlayerBuilder(Context context, Supplier<Object> renderersFactory, Supplier<Object> mediaSourceFactory) {
    }

    public PlaybackEngine build() {
        if (built) {
            throw new IllegalStateException();
        }
        built = true;
        return new PlaybackEngine(this);
    }
}
