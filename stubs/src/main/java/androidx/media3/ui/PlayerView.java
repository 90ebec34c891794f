// Stand-in for media3's PlayerView: the surface a player shows in, and the artwork it shows.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import unnamed.AbstractPlayer;

public class PlayerView extends FrameLayout {
    public AbstractPlayer player;
    /** The artwork the view shows. */
    public Bitmap artwork;

    public PlayerView(Context context) {
        super(context);
    }
}
