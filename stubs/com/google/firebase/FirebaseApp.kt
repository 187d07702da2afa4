// Stand-in for Firebase's app set-up; nothing is sent anywhere.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context) {
    companion object {
        /**
         * Always returns a new app, where Firebase can return null.
         */
        @JvmStatic fun initializeApp(context: Context): FirebaseApp? = FirebaseApp(context)
    }
}
