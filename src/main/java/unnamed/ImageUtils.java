package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class ImageUtils {
    /**
     * Draws a transition at `progress` (0..1) over the current frame on the canvas: "flash_white"
     * is white at alpha 1-p; any other transition draws the previous frame over the canvas at
     * alpha 1-p.
     */
    public static void drawTransition(Canvas canvas, Bitmap previous, String transition, float progress) {
        int alpha = Math.round(255 * (1f - Math.max(0f, Math.min(1f, progress))));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        if ("flash_white".equals(transition)) {
            paint.setColor(Color.argb(alpha, 255, 255, 255));
            canvas.drawRect(bounds, paint);
        } else {
            canvas.drawBitmap(previous, null, bounds, paint);
        }
    }
}
