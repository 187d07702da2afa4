// Stand-in for AdMob's native ad, under the name the app calls (see ads/standin/StandInAds.kt):
// it carries the unit id it was loaded for.
package a.h.b.b.a.m

class j_2(val unitId: String) {
    interface a_2 { fun a(nativeAd: j_2) }
}
