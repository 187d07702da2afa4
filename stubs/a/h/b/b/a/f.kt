// Stand-in for AdMob's banner view, under the name the app calls (see ads/standin/StandInAds.kt):
// a(request) loads the unit id as a placeholder and tells the listener.
package a.h.b.b.a

import ads.standin.StandInAds
import android.content.Context
import android.widget.FrameLayout

class f(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: e? = null
    var adListener: b? = null

    fun a(request: d) {
        StandInAds.load(adUnitId, {
            removeAllViews()
            addView(StandInAds.placeholder(context, adUnitId))
            adListener?.d()
        }, { adListener?.a(3) })
    }
}
