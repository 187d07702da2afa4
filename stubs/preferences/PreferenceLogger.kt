// Replacement for the preference store's logger (see PreferenceStore.kt).
package preferences

import android.util.Log

object PreferenceLogger {
    @JvmStatic fun log(message: String) { Log.d("Preferences", message) }
}
