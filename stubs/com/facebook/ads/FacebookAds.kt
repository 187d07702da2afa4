// Stand-in for Facebook Audience Network, not rebuilt here (see ads/standin/StandInAds.kt): every
// ad loads its placement id as a plain placeholder and reports through the listener the app set.
package com.facebook.ads

import ads.standin.StandInAds
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad?)
}

enum class AdSize { BANNER_HEIGHT_50 }

object AudienceNetworkAds {
    /**
     * Does nothing here, whereas Audience Network's initialize starts the SDK.
     */
    fun initialize(context: Context) {}
}

private val noFill = AdError(1001, "No fill")

/**
 * adSize is kept but not used; the placeholder's height comes from StandInAds.
 */
class AdView(context: Context, val placementId: String, val adSize: AdSize) : FrameLayout(context), Ad {
    private var listener: AdListener? = null
    fun setAdListener(listener: AdListener) { this.listener = listener }
    fun loadAd() = StandInAds.load(placementId, {
        removeAllViews()
        addView(StandInAds.placeholder(context, placementId))
        listener?.onAdLoaded(this)
    }, { listener?.onError(this, noFill) })
}

class InterstitialAd(val context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    fun setAdListener(listener: InterstitialAdListener) { this.listener = listener }
    fun loadAd() = StandInAds.load(placementId, { listener?.onAdLoaded(this) }, { listener?.onError(this, noFill) })
    /**
     * Always shows a dialog and returns true, even with no ad loaded; Audience Network shows a
     * full-screen ad instead.
     */
    fun show(): Boolean {
        AlertDialog.Builder(context).setView(StandInAds.placeholder(context, placementId)).show()
        listener?.onInterstitialDisplayed(this)
        return true
    }
}

abstract class NativeAdBase(val context: Context, val placementId: String) : Ad {
    private var listener: NativeAdListener? = null
    fun setAdListener(listener: NativeAdListener) { this.listener = listener }
    fun loadAd() = StandInAds.load(placementId, { listener?.onAdLoaded(this) }, { listener?.onError(this, noFill) })
}

class NativeAd(context: Context, placementId: String) : NativeAdBase(context, placementId)

class NativeBannerAd(context: Context, placementId: String) : NativeAdBase(context, placementId)

object NativeAdView {
    fun render(context: Context, ad: NativeAd): View = StandInAds.placeholder(context, ad.placementId)
}

object NativeBannerAdView {
    enum class Type { HEIGHT_100 }
    fun render(context: Context, ad: NativeBannerAd, type: Type): View = StandInAds.placeholder(context, ad.placementId)
}
