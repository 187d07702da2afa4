// Stand-in for AdMob's MobileAds set-up, under the names the app calls (see ads/standin/StandInAds.kt):
// a(context, appId) initialises it, and its `a` then takes the app-muted setting.
package a.h.b.b.f.a

import android.content.Context

class c0 private constructor() {
    lateinit var a: Settings

    fun a(context: Context, appId: String) { a = Settings() }

    class Settings {
        var muted = false
        fun f(muted: Boolean) { this.muted = muted }
    }

    companion object {
        private val instance = c0()
        @JvmStatic fun a() = instance
    }
}
