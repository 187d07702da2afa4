// Stand-in for AdMob's native ad options and their builder, under the names the app calls
// (see ads/standin/StandInAds.kt).
package a.h.b.b.a.m

import a.h.b.b.a.k_2

class d(val videoOptions: k_2?) {
    class a_2 {
        @JvmField var d: k_2? = null
        fun a() = d(d)
    }
}
