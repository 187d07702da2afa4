// Stand-in for the ad networks (AdMob, Facebook Audience Network, MoPub), which are not rebuilt
// here. Every stand-in ad loads whatever unit id it is given as a plain placeholder view and
// reports the outcome through the listener the app set, on the main thread. A test may name unit
// ids in `failingUnitIds` to see those loads fail instead.
package ads.standin

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView

object StandInAds {
    val failingUnitIds = mutableSetOf<String>()

    fun load(unitId: String, loaded: () -> Unit, failed: () -> Unit) {
        Handler(Looper.getMainLooper()).post { if (unitId in failingUnitIds) failed() else loaded() }
    }

    fun placeholder(context: Context, unitId: String) = TextView(context).apply {
        text = "Ad · $unitId"
        gravity = Gravity.CENTER
        minHeight = (50 * context.resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.rgb(255, 236, 179))
        setTextColor(Color.BLACK)
    }
}
