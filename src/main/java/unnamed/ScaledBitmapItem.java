package unnamed;

import android.graphics.Bitmap;

/**
 * A picture that moves from one point to another while its scale goes from one value to another.
 */
public class ScaledBitmapItem {
    public final float fromX, fromY, toX, toY;
    public final float fromScale, toScale;
    public final Bitmap bitmap;

    public ScaledBitmapItem(float fromX, float fromY, float toX, float toY, float fromScale, float toScale, Bitmap bitmap) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.bitmap = bitmap;
    }
}
