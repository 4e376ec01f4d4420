/*
 * Looks up drawable IDs by name through reflection on R.drawable and helps tint drawables with a
 * single color.
 */
package material.com.floating_window.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

import java.lang.reflect.Field;

import material.com.floating_window.R;

public class ResourceUtils {
    public static int getResourceId(String name) {
        int id = 0;
        try {
            Field field = R.drawable.class.getField(name);
            // R.drawable fields are static, so the argument to getInt is ignored.
            id = field.getInt(field.getName());
        } catch (Exception e) {
            // no such drawable: 0 is returned
        }
        return id;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        // The wrapped drawable can be a different object, so callers must use the returned one for
        // the tint to show.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapDrawable, colorStateList);
        return wrapDrawable;
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(Color.argb(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)));
    }

}
