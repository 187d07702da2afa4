// Replacement for the key-value preference store the app calls under this name (the library is not
// served): a thin layer over Android's SharedPreferences.
package i.a.a

import android.content.Context
import android.content.SharedPreferences

class a_2(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /** Whether the store can be written. */
    fun a(): Boolean = true

    /** Stores a String, Boolean, Int or Long value under key. */
    fun a(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun a(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun a(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun a(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    override fun toString() = "Preferences"
}
