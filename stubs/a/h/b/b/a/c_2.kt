// Stand-in for AdMob's native ad loader, under the name the app calls (see ads/standin/StandInAds.kt):
// a(request) loads the native ad the builder describes and tells its listeners.
package a.h.b.b.a

import a.h.b.b.f.a.cx1
import android.content.Context

class c_2(val context: Context, private val builder: cx1) {
    fun a(request: d) = builder.load()
}
