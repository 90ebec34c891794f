// Stand-in for media3's Player.Listener: player events, each a no-op unless overridden.
package unnamed;

import java.util.List;

public interface PlayerListener {
    default void onStateChanged(StateInfo state) {}

    default void onAttributesChanged(AttributesInfo attributes) {}

    default void onTracksChanged(TrackInfo tracks) {}

    default void onPositionChanged(PositionInfo position) {}

    default void onMetadataChanged(MetadataInfo metadata) {}

    default void onItemsChanged(List items) {}

    default void onSizeChanged(SizeInfo size) {}
}
