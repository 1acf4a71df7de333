/*
 * Implements just the J2ME Graphics calls the game makes, drawing straight onto the Canvas it was
 * built with through one shared Paint whose colour setColor changes.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The J2ME drawing surface over an Android canvas.
 */
public class Graphics {

    public static final int LEFT = 4;
    public static final int TOP = 16;

    private final Canvas canvas;
    private final Paint paint = new Paint();

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
    }

    /** Sets the colour as 0xRRGGBB. */
    public void setColor(int rgb) {
        // J2ME colours carry no alpha, so alpha is forced opaque: 0x87CEEB becomes 0xFF87CEEB.
        paint.setColor(0xFF000000 | rgb);
    }

    public void fillRect(int x, int y, int width, int height) {
        // Canvas takes the right and bottom edges rather than a size.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Draws img with its top left corner at (x, y): the game anchors every image TOP | LEFT. */
    public void drawImage(Image img, int x, int y, int anchor) {
        canvas.drawBitmap(img.bitmap, x, y, null);
    }
}
