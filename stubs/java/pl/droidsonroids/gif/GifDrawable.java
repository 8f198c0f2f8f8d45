// Stand-in for android-gif-drawable's GifDrawable (its decoder is native code
// that can't load on the JVM): decodes only the first frame with BitmapFactory.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(InputStream stream) throws IOException {
        super((Resources) null, decode(stream));
    }

    private static Bitmap decode(InputStream stream) throws IOException {
        Bitmap bitmap = stream == null ? null : BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            throw new IOException("cannot decode image");
        }
        return bitmap;
    }

    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
