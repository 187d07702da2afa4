// Stand-in for AdMob's ad sizes, under the name the app calls (see ads/standin/StandInAds.kt).
package a.h.b.b.a

class e(val width: Int, val height: Int) {
    companion object {
        @JvmField val j = e(-1, -2)
    }
}
