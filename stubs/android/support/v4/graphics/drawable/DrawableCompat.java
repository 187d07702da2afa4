// Stand-in for the pre-AndroidX support library's DrawableCompat, which the served rating dialog
// calls; it hands on to AndroidX.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
    public static void setTint(Drawable drawable, int tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, tint);
    }
}
