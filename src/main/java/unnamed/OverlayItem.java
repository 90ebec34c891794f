package unnamed;

import android.graphics.Bitmap;

/**
 * A document overlay: its bitmap, shown with `visible` from startUs (inclusive) to endUs
 * (exclusive) and with `hidden` (alpha 0) at any other time.
 */
public final class OverlayItem {
    public final Bitmap bitmap;
    public final long startUs;
    public final long endUs;
    public final OverlaySettings visible;
    public final OverlaySettings hidden;

    public OverlayItem(Bitmap bitmap, long startUs, long endUs, OverlaySettings visible, OverlaySettings hidden) {
        this.bitmap = bitmap;
        this.startUs = startUs;
        this.endUs = endUs;
        this.visible = visible;
        this.hidden = hidden;
    }

    public Bitmap getBitmap(long presentationTimeUs) {
        return bitmap;
    }

    public OverlaySettings getOverlaySettings(long presentationTimeUs) {
        return startUs <= presentationTimeUs && presentationTimeUs < endUs ? visible : hidden;
    }
}
