/*
 * Wraps a decoded Bitmap. The constructor is private, so images come only from createImage, and
 * the bitmap field is package-visible so Graphics can draw it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The J2ME image over an Android bitmap.
 */
public class Image {

    final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Decodes an image file; data that is no image throws. */
    public static Image createImage(InputStream stream) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();
        // BitmapFactory signals undecodable data by returning null, which is turned here into an
        // IOException.
        if (bitmap == null)
            throw new IOException("not an image");
        return new Image(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
