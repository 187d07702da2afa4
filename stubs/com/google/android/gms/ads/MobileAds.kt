// Stand-in for AdMob (Google Mobile Ads), which is not rebuilt here (see ads/standin/StandInAds.kt):
// the classes and members the app calls, named as in the served play-services-ads-lite 19.0.1.
// Every ad loads its unit id as a placeholder view and tells the listener the app set.
package com.google.android.gms.ads

import ads.standin.StandInAds
import android.app.AlertDialog
import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

object MobileAds {
    private var initialized = false
    private var appMuted = false

    /**
     * Only records the call; the context and appId are ignored, whereas the real SDK starts up
     * here.
     */
    @JvmStatic fun initialize(context: Context, appId: String) { initialized = true }

    @JvmStatic fun setAppMuted(muted: Boolean) {
        check(initialized) { "MobileAds.initialize() must be called prior to setting app muted state." }
        appMuted = muted
    }
}

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdImpression() {}
    open fun onAdLeftApplication() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val SMART_BANNER = AdSize(-1, -2)
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    /**
     * The request is ignored, and nothing checks that adUnitId and adSize were set; the real
     * AdView throws on loadAd without them.
     */
    fun loadAd(request: AdRequest) {
        StandInAds.load(adUnitId, {
            removeAllViews()
            addView(StandInAds.placeholder(context, adUnitId))
            adListener?.onAdLoaded()
        }, { adListener?.onAdFailedToLoad(3) })
    }
}

/** show() puts the placeholder up in a dialog. */
class InterstitialAd(val context: Context) {
    private var listener: AdListener? = null
    private var unitId = ""

    fun setAdListener(listener: AdListener) { this.listener = listener }
    fun setAdUnitId(unitId: String) { this.unitId = unitId }
    fun loadAd(request: AdRequest) = StandInAds.load(unitId, { listener?.onAdLoaded() }, { listener?.onAdFailedToLoad(3) })

    /**
     * Shows a dialog, whereas the real interstitial is full-screen.
     */
    fun show() {
        AlertDialog.Builder(context).setView(StandInAds.placeholder(context, unitId)).show()
        listener?.onAdOpened()
    }
}

/** Loads the native ad its builder describes and tells the builder's listeners. */
class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(request: AdRequest) = StandInAds.load(builder.unitId,
        { builder.nativeAdListener?.onUnifiedNativeAdLoaded(UnifiedNativeAd(builder.unitId)) },
        { builder.adListener?.onAdFailedToLoad(3) })

    class Builder(context: Context, val unitId: String) {
        internal var nativeAdListener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener? = null
        internal var adListener: AdListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = apply { nativeAdListener = listener }
        // The options are ignored here.
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(this)
    }
}

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = false
        fun setStartMuted(muted: Boolean) = apply { startMuted = muted }
        fun build() = VideoOptions(startMuted)
    }
}
