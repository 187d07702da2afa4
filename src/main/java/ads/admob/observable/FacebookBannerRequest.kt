/*
 * Loads one 50-dp-tall Facebook banner per subscription and reports it through an AdHolder that
 * wraps the AdView from the start. Load success and load error each set the holder's state and
 * emit that same holder. Clicks and impressions are passed to the holder without emitting, and the
 * emitter is never completed, so the stream stays open after its result.
 */
package ads.admob.observable

import android.content.Context
import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class FacebookBannerRequest<T> constructor(val unitId: String, val context: Context) : io.reactivex.ObservableOnSubscribe<AdHolder> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d("AdLoaderTAG", "createFBBannerRequestObservable unitId $unitId")
        var adView = AdView(context, unitId, AdSize.BANNER_HEIGHT_50)
        val adHolder = AdHolder(adView, unitId, AdType.BANNER, AdLoadState.loading)

        adView.setAdListener(object : AdListener {
            override fun onAdClicked(ad: Ad?) {
                adHolder.onAdClicked()
            }

            override fun onLoggingImpression(ad: Ad?) {
                adHolder.onAdImpression()
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                Log.d("AdLoaderTAG", "onError $unitId")
                // The AdView stays in the holder on failure, so receivers must check adLoadState
                // rather than whether an ad is present.
                adHolder.adLoadState = AdLoadState.failed

                emitter.onNext(adHolder)
            }

            override fun onAdLoaded(ad: Ad?) {
                Log.d("AdLoaderTAG", "onAdLoaded $unitId")
                adHolder.adLoadState = AdLoadState.loaded

                emitter.onNext(adHolder)
            }

        })
        Log.d("AdLoaderTAG", "going to load unitId $unitId")
        // The listener is attached before this call, so load results reach it.
        adView.loadAd()

    }
}
