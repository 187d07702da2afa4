// Stand-in for the pre-AndroidX support library's ContextCompat, which the served rating dialog
// calls; it hands on to AndroidX.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
