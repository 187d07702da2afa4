// Stand-in for the pre-AndroidX support library's AppCompatDialog, which the served rating dialog
// (built before AndroidX) extends; no registry here turns it into AndroidX, so this hands on to it.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
