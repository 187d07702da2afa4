/*
 * Loads one Facebook native banner ad per subscription, using the application context, and wraps
 * it in an AdHolder typed NATIVE_BANNER. The nested listener sets the holder state and emits the
 * holder on success or error. It passes clicks and impressions on to the holder and ignores media
 * download.
 */
package ads.admob.observable

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import radio.taiwan.hichannel.radiotuner.OneApplication

class FacebookNativeBannerRequest<T> constructor(val unitId: String) : io.reactivex.ObservableOnSubscribe<AdHolder> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d(
            "AdLoaderTAG",
            "createFBNativeBannerRequestObservable unitId $unitId"
        )
        // Typed as NativeAdBase, which NativeBannerAd extends, so it is held through the shared
        // base type.
        val nativeBannerAd: NativeAdBase = NativeBannerAd(OneApplication.getApp(), unitId)
        val adHolder = AdHolder(nativeBannerAd, unitId, AdType.NATIVE_BANNER, AdLoadState.loading)
        nativeBannerAd.setAdListener(FacebookNativeBannerListener(adHolder, emitter))
        nativeBannerAd.loadAd()
    }

    class FacebookNativeBannerListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        NativeAdListener {
        override fun onAdClicked(ad: Ad?) {
            adHolder.onAdClicked()
        }

        /**
         * Emission waits for onAdLoaded, not for media download.
         */
        override fun onMediaDownloaded(ad: Ad?) {}
        override fun onError(ad: Ad?, adError: AdError?) {
            adHolder.adLoadState = AdLoadState.failed
            emitter.onNext(adHolder)
        }

        override fun onAdLoaded(ad: Ad?) {
            adHolder.adLoadState = AdLoadState.loaded
            emitter.onNext(adHolder)
        }

        override fun onLoggingImpression(ad: Ad?) {
            adHolder.onAdImpression()
        }
    }

}
