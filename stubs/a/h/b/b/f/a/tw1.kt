// Stand-in for AdMob's native-loader factory, under the names the app calls
// (see ads/standin/StandInAds.kt): tw1.i.b.a(context, unitId, ja()) gives a loader builder.
package a.h.b.b.f.a

import android.content.Context

class tw1 private constructor() {
    @JvmField val b = Factory()

    class Factory { fun a(context: Context, unitId: String, adapter: ja) = cx1(unitId) }

    companion object {
        @JvmField val i = tw1()
    }
}
