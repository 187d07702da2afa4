// Stand-in for Firebase Analytics: events are written to the log and kept in `loggedEvents` for this
// process; nothing is sent anywhere.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /**
     * Only logs and records the name and drops the params, while Firebase uploads events.
     */
    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "event $name $params")
        loggedEvents += name
    }

    companion object {
        private val instance = FirebaseAnalytics()
        val loggedEvents = mutableListOf<String>()
        @JvmStatic fun getInstance(context: Context) = instance
    }
}
