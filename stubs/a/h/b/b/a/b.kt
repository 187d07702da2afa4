// Stand-in for AdMob's ad listener, under the name the app calls (see ads/standin/StandInAds.kt).
// a(errorCode) reports a failed load, d() a loaded one; the others are the click, impression,
// open, close and leave-application callbacks the app overrides.
package a.h.b.b.a

abstract class b {
    open fun a(errorCode: Int) {}
    open fun b() {}
    open fun c() {}
    open fun d() {}
    open fun e() {}
    open fun n() {}
}
