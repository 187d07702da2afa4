// Stand-in for AdMob's parcelled native ad options (see ads/standin/StandInAds.kt).
package com.google.android.gms.internal.ads

class zzady(val options: a.h.b.b.a.m.d)
