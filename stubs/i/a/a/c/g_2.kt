// Replacement for the preference store's logger, under the name the app calls (see i/a/a/a_2.kt).
package i.a.a.c

import android.util.Log

object g_2 {
    @JvmStatic fun a(message: String) { Log.d("Preferences", message) }
}
