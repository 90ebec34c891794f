// Stand-in for media3's MediaItem.LiveConfiguration.Builder (no live settings are used).
package unnamed;

public class LiveConfigBuilder {
}
