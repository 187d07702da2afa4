/*
 * Keeps one ad request's result with its unit id, type and load state, and puts that ad on screen.
 * show picks what to do by the ad's runtime class: views are used as they are, Facebook native and
 * native-banner ads are rendered from their templates, and interstitials are shown on their own.
 * The view it builds is remembered, so release removes exactly that view and leaves anything else
 * in the container. The click, impression, pause and resume hooks only log under the unit id.
 */
package ads.admob.observable

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdView
import com.facebook.ads.NativeBannerAd
import com.facebook.ads.NativeBannerAdView

/**
 * One ad request's ad, its unit id and type, and how far it has got.
 */
class AdHolder(var ad: Any?, val unitId: String, val type: AdType, var adLoadState: AdLoadState) {

    private var view: View? = null

    /**
     * Banners and native ads go into the container in place of what it held; interstitials show
     * themselves.
     */
    fun show(container: ViewGroup) {
        // Any other ad class leaves view null, so the container keeps its content.
        view = when (val ad = ad) {
            is View -> ad
            is NativeBannerAd -> NativeBannerAdView.render(container.context, ad, NativeBannerAdView.Type.HEIGHT_100)
            is NativeAd -> NativeAdView.render(container.context, ad)
            is InterstitialAd -> null.also { ad.show() }
            is com.google.android.gms.ads.InterstitialAd -> null.also { ad.show() }
            else -> null
        }
        view?.let {
            container.removeAllViews()
            container.addView(it)
        }
    }

    fun release(container: ViewGroup) {
        view?.let { container.removeView(it) }
        view = null
    }

    fun onAdClicked() {
        Log.d("AdLoaderTAG", "clicked $unitId")
    }

    fun onAdImpression() {
        Log.d("AdLoaderTAG", "impression $unitId")
    }

    fun pause() {
        Log.d("AdLoaderTAG", "pause $unitId")
    }

    fun resume() {
        Log.d("AdLoaderTAG", "resume $unitId")
    }

    override fun toString() = "AdHolder($unitId, $type, $adLoadState)"
}
