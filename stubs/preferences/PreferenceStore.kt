// Replacement for the key-value preference store the app calls (the library is not served): a thin
// layer over Android's SharedPreferences.
package preferences

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Whether the store can be written. */
    fun canWrite(): Boolean = true

    /** Stores a String, Boolean, Int or Long value under key. */
    fun put(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun get(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun get(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun get(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    override fun toString() = "Preferences"
}
