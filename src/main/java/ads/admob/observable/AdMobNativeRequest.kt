package ads.admob.observable

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import radio.taiwan.hichannel.radiotuner.OneApplication

/**
 * Each run of subscribe() starts one native ad load for unitId. The two listener classes below hand the
 * result to the emitter, as loaded or as failed.
 */
class AdMobNativeRequest<T> constructor(val unitId: String) : io.reactivex.ObservableOnSubscribe<AdHolder> {

    class AdMobLoadListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        /**
         * Load and failure both hand over the AdHolder built in subscribe(), so the receiver gets one
         * object whose state moves from loading to loaded or failed.
         */
        override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd) {
            Log.d("AdLoaderTAG", "ad loaded $nativeAd")
            adHolder.ad = nativeAd
            adHolder.adLoadState = AdLoadState.loaded
            emitter.onNext(adHolder)
        }
    }

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d("AdLoaderTAG", "createAdMobNativeRequestObservable unitId $unitId")

        val ctx = OneApplication.getApp()
        val builder = AdLoader.Builder(ctx, unitId)
        // Starts with no ad and state loading. The listeners fill in the ad and the state later.
        val adHolder = AdHolder(null, unitId, AdType.NATIVE, AdLoadState.loading)

        // Listeners and options go onto builder before build() makes the loader from it below.
        builder.forUnifiedNativeAd(AdMobLoadListener(adHolder, emitter))

        val videoOptionsBuilder = VideoOptions.Builder()
        videoOptionsBuilder.setStartMuted(true)
        val videoOptions = videoOptionsBuilder.build()

        val adOptionsBuilder = NativeAdOptions.Builder()
        adOptionsBuilder.setVideoOptions(videoOptions)
        val adOptions = adOptionsBuilder.build()

        builder.withNativeAdOptions(adOptions)

        builder.withAdListener(AdMobListener(adHolder, emitter))

        val adLoader = builder.build()
        Log.d("AdLoaderTAG", "load for $unitId build")
        adLoader.loadAd(AdRequest.Builder().build())
    }

    class AdMobListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        AdListener() {
        override fun onAdClicked() {
            adHolder.onAdClicked()
        }

        override fun onAdImpression() {
            adHolder.onAdImpression()
        }
        /**
         * On failure the ad is cleared, so the holder never pairs a previous ad with state failed.
         */
        override fun onAdFailedToLoad(errorCode: Int) {
            adHolder.apply {
                ad = null
                adLoadState = AdLoadState.failed
            }
            emitter.onNext(adHolder)
        }
    }

}
