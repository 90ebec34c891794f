/*
 * Finds the transition window that covers a presentation time. For that transition it returns a
 * cached full-frame bitmap, and a shared blank bitmap otherwise; it also returns overlay settings
 * whose alpha fades that frame out across the window. Both getBitmap and getOverlaySettings go
 * through indexAt, so for the same time they agree on which transition applies. Frames are built
 * on first request and kept in frames by transition index, so each transition's JPEG is decoded at
 * most once.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.List;

/**
 * The export's transition overlay. Inside a transition's window it shows that transition's frame
 * (the previous clip's last frame, or white for flash_white) at alpha 1 - progress, the same look
 * as ImageUtils.drawTransition; outside every window it is fully transparent.
 */
public final class TransitionEffect {
    /**
     * Each entry is cast to OverlayTransition; positions in this list match the slots in frames.
     */
    public final List transitions;
    public final int width;
    public final int height;
    public final Bitmap[] frames;
    public final Bitmap blank;

    public TransitionEffect(List transitions, int width, int height) {
        this.transitions = transitions;
        this.width = width;
        this.height = height;
        this.frames = new Bitmap[transitions.size()];
        this.blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Linear scan where the first window with start <= t < start + duration wins, so of two
     * overlapping windows the earlier entry is used; -1 when none covers t. Example: start 2000000
     * and duration 233333 cover 2000000..2233332 us.
     */
    public int indexAt(long presentationTimeUs) {
        for (int i = 0; i < transitions.size(); i++) {
            OverlayTransition transition = (OverlayTransition) transitions.get(i);
            if (transition.startUs <= presentationTimeUs && presentationTimeUs < transition.startUs + transition.durationUs) {
                return i;
            }
        }
        return -1;
    }

    public Bitmap getBitmap(long presentationTimeUs) {
        int index = indexAt(presentationTimeUs);
        if (index < 0) {
            return blank;
        }
        // The decoded JPEG is stretched to fill the whole width x height whatever its own aspect,
        // then recycled because only the drawn copy is kept.
        if (frames[index] == null) {
            OverlayTransition transition = (OverlayTransition) transitions.get(index);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if ("flash_white".equals(transition.type)) {
                frame.eraseColor(Color.WHITE);
            } else {
                Bitmap decoded = BitmapFactory.decodeByteArray(transition.jpeg, 0, transition.jpeg.length);
                new Canvas(frame).drawBitmap(decoded, null, new Rect(0, 0, width, height), null);
                decoded.recycle();
            }
            frames[index] = frame;
        }
        return frames[index];
    }

    public OverlaySettings getOverlaySettings(long presentationTimeUs) {
        int index = indexAt(presentationTimeUs);
        float alpha = 0.0F;
        if (index >= 0) {
            OverlayTransition transition = (OverlayTransition) transitions.get(index);
            // Alpha falls linearly from 1 at the window's start, through 0.5 halfway, to near 0 at
            // its end; outside every window it stays 0.
            alpha = 1.0F - (float) (presentationTimeUs - transition.startUs) / transition.durationUs;
        }
        return new OverlaySettings(alpha, OverlayCoords.DEFAULT_BACKGROUND_ANCHOR, OverlayCoords.DEFAULT_OVERLAY_ANCHOR,
                OverlayCoords.DEFAULT_SCALE, 0.0F);
    }
}
