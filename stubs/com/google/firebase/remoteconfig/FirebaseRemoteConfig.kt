// Stand-in for Firebase Remote Config, which no registry here serves: nothing is ever fetched, so
// only the defaults set in this process (none, unless a test sets some) apply, and otherwise the
// app's own.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.regex.Pattern

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    fun getString(key: String): String = defaults[key] ?: ""

    /** True only for a value read as true: 1, true, t, yes, y or on, in any case. */
    fun getBoolean(key: String): Boolean = defaults[key]?.let { TRUE_VALUE.matcher(it).matches() } ?: false

    /**
     * Never fetches and always gives false, where Firebase fetches from its server and reports
     * whether it activated new values.
     */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    companion object {
        private val TRUE_VALUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}
