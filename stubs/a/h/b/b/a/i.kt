// Stand-in for AdMob's interstitial ad, under the name the app calls (see ads/standin/StandInAds.kt):
// a.a(request) loads it, and show() puts the placeholder up in a dialog.
package a.h.b.b.a

import ads.standin.StandInAds
import android.app.AlertDialog
import android.content.Context

class i(val context: Context) {
    private var listener: b? = null
    private var unitId = ""
    @JvmField val a = Loader()

    fun a(listener: b) { this.listener = listener }
    fun a(unitId: String) { this.unitId = unitId }

    fun show() {
        AlertDialog.Builder(context).setView(StandInAds.placeholder(context, unitId)).show()
        listener?.e()
    }

    inner class Loader {
        fun a(request: d) = StandInAds.load(unitId, { listener?.d() }, { listener?.a(3) })
    }
}
