// Stand-in for Firebase Remote Config, which no registry here serves: nothing is ever fetched, so
// only the defaults set in this process (none, unless a test sets some) apply, and otherwise the
// app's own. The app also calls it under the names a.h.c.l.a_2 (the class), a() (getInstance),
// a(key) (getString) and g (the value lookup that a.h.b.b.f.f.m3 reads).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    @JvmField val g = Values()

    /** a holds the fetched and activated values, b the defaults. */
    class Values {
        @JvmField val a = HashMap<String, String>()
        @JvmField val b = HashMap<String, String>()
    }

    fun getString(key: String): String = g.a[key] ?: g.b[key] ?: ""
    fun a(key: String) = getString(key)

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        g.b.clear()
        defaults.forEach { (key, value) -> g.b[key] = value.toString() }
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
        @JvmStatic fun a() = instance
    }
}
