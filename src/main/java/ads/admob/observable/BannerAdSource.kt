/*
 * Wraps an AdMob banner load as an RxJava observable source. Each subscription builds its own
 * AdView and AdHolder, starts the load and hands the rest to a listener that shares that holder
 * and emitter. The listener emits the holder when the load succeeds or fails, and pauses or
 * resumes it on user interaction callbacks.
 */
package ads.admob.observable

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAdSource<T> (@JvmField val context: Context,
                         @JvmField val adUnitId : String
                         ): io.reactivex.ObservableOnSubscribe<T> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<T>){
        val adView = AdView(context)
        // The holder starts as loading, and the listener changes this same object's state before
        // each emission, so subscribers receive one shared holder.
        val adHolder = AdHolder(adView, adUnitId, AdType.BANNER, AdLoadState.loading)

        adView.adUnitId = adUnitId
        adView.adSize = AdSize.SMART_BANNER

        // The listener is set before loadAd below, so the load result reaches the emitter.
        adView.adListener = BannerAdListener(adHolder, emitter)

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    private inner class BannerAdListener (private val holder: AdHolder,
                                 private val emitter: io.reactivex.ObservableEmitter<T>
                                 ) : AdListener(){

        // Load failed: the holder is emitted in its failed state
        override fun onAdFailedToLoad(errorCode: Int) {
            holder.adLoadState = AdLoadState.failed
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        override fun onAdImpression() {
            holder.resume()
        }

        // The user left the application through the ad
        override fun onAdLeftApplication() {
            Log.d("AdLoaderTAG", "onAdLeftApplication")
            holder.pause()
        }

        // Loaded: the holder is emitted in its loaded state
        override fun onAdLoaded() {
            holder.adLoadState = AdLoadState.loaded
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        // The ad was opened
        override fun onAdOpened() {
            Log.d("AdLoaderTAG", "onAdOpened")
        }

        /**
         * Clicks and leaving the app pause the holder, and impressions resume it.
         */
        override fun onAdClicked() {
            holder.pause()

        }

    }
}
