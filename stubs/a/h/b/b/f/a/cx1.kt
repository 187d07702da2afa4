// Stand-in for AdMob's native-loader builder, under the names the app calls
// (see ads/standin/StandInAds.kt), with the small wrappers ja, w4 and bw1 it takes.
package a.h.b.b.f.a

import ads.standin.StandInAds
import com.google.android.gms.internal.ads.zzady

class cx1(val unitId: String) {
    private var loaded: w4? = null
    private var listener: bw1? = null

    fun a(listener: w4) { loaded = listener }
    fun a(options: zzady) {}
    fun b(listener: bw1) { this.listener = listener }
    fun N0() = this

    fun load() = StandInAds.load(unitId,
        { loaded?.listener?.a(a.h.b.b.a.m.j_2(unitId)) }, { listener?.listener?.a(3) })
}

class ja

class w4(val listener: a.h.b.b.a.m.j_2.a_2)

class bw1(val listener: a.h.b.b.a.b)
