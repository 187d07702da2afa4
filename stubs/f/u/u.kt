// Stand-in for the checks and log calls AdMob's code makes, under the names the app calls
// (see ads/standin/StandInAds.kt).
package f.u

import android.util.Log

object u {
    @JvmStatic fun a(value: Any?, message: String) { if (value == null) throw NullPointerException(message) }
    @JvmStatic fun c(message: String, error: Throwable) { Log.e("Ads", message, error) }
    @JvmStatic fun d(message: String, error: Throwable) { Log.w("Ads", message, error) }
    @JvmStatic fun e(condition: Boolean, message: String) { check(condition) { message } }
}
