// Stand-in for media3's MediaItem.LiveConfiguration (no live settings are used).
package unnamed;

public class LiveConfiguration {
    public LiveConfiguration(LiveConfigBuilder builder) {
    }
}
