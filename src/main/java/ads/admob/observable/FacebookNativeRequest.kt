/*
 * Follows the same flow as the native banner request but builds a full NativeAd tagged NATIVE. The
 * holder carries the ad object from construction, and the nested listener only flips its state and
 * emits it when loading succeeds or fails. Clicks and impressions are forwarded to the holder, and
 * media download is ignored.
 */
package ads.admob.observable

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import radio.taiwan.hichannel.radiotuner.OneApplication

class FacebookNativeRequest<T> constructor(val unitId: String) : io.reactivex.ObservableOnSubscribe<AdHolder> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d(
            "AdLoaderTAG",
            "createFBNativeRequestObservable unitId $unitId"
        )
        val nativeAd: NativeAdBase = NativeAd(OneApplication.getApp(), unitId)
        val adHolder = AdHolder(nativeAd, unitId, AdType.NATIVE, AdLoadState.loading)
        nativeAd.setAdListener(FacebookNativeListener(adHolder, emitter))
        nativeAd.loadAd()

    }

    class FacebookNativeListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        NativeAdListener {
        override fun onLoggingImpression(ad: Ad?) {
            adHolder.onAdImpression()
        }

        override fun onAdClicked(ad: Ad?) {
            adHolder.onAdClicked()
        }

        override fun onMediaDownloaded(ad: Ad?) {
        }

        /**
         * The NativeAd stays in the holder on failure; only the state marks it unusable.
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
