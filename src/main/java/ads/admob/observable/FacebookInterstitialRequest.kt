/*
 * Starts one Facebook interstitial load per subscription. The InterstitialAd is wrapped in an
 * AdHolder typed INTERSTITIAL from the start, so a subscriber that receives the loaded holder gets
 * that same ad object. The nested listener turns load success or error into a state change plus
 * one onNext and forwards impressions and clicks to the holder. Display and dismissal callbacks do
 * nothing here.
 */
package ads.admob.observable

import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookInterstitialRequest<T> constructor(val unitId: String, val context: Context) :
    io.reactivex.ObservableOnSubscribe<AdHolder> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d(
            "AdLoaderTAG",
            "createFBInterRequestObservable unitId $unitId"
        )
        val fbInterstitialAd = InterstitialAd(context, unitId)
        val adHolder =
            AdHolder(
                fbInterstitialAd,
                unitId,
                AdType.INTERSTITIAL,
                AdLoadState.loading
            )
        fbInterstitialAd.setAdListener(
            FacebookInterstitialListener(
                adHolder,
                emitter
            )
        )
        // Nothing in this class shows the ad; it only loads it.
        fbInterstitialAd.loadAd()
    }

    class FacebookInterstitialListener(
        val adHolder: AdHolder,
        val emitter: io.reactivex.ObservableEmitter<AdHolder>
    ) : InterstitialAdListener {
        override fun onLoggingImpression(ad: Ad?) {
            adHolder.onAdImpression()
        }

        override fun onInterstitialDismissed(ad: Ad?) {}

        override fun onInterstitialDisplayed(ad: Ad?) {
        }

        override fun onAdClicked(ad: Ad?) {
            adHolder.onAdClicked()
        }

        /**
         * Errors arrive as a normal onNext with failed state, not as a stream error, so
         * subscribers branch on adLoadState.
         */
        override fun onError(ad: Ad?, adError: AdError?) {
            adHolder.adLoadState = AdLoadState.failed
            emitter.onNext(adHolder)
        }

        override fun onAdLoaded(ad: Ad?) {
            adHolder.adLoadState = AdLoadState.loaded
            emitter.onNext(adHolder)
        }
    }
}
