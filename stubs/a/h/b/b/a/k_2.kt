// Stand-in for AdMob's video options and their builder, under the names the app calls
// (see ads/standin/StandInAds.kt).
package a.h.b.b.a

class k_2(builder: a_2, unused: Any?) {
    val startMuted = builder.a

    class a_2 { @JvmField var a = false }
}
