// Stand-in for media3's ExoPlayer: plays a list of media items (state kept by AbstractPlayer).
package androidx.media3.exoplayer;

import android.content.Context;

import unnamed.AbstractPlayer;

public class ExoPlayer extends AbstractPlayer {
    public ExoPlayer(Context context) {
    }
}
