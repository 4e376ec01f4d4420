package material.com.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes an image from the app's assets; null if it is missing or not an image.
     */
    public static Bitmap loadAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("BitmapLoader", "no asset " + name, e);
            return null;
        }
    }
}
