package ads.admob.observable

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

/**
 * Unlike BannerAdSource, the ad unit id comes before the context here.
 */
class InterstitialAdSource<T> (@JvmField val adUnitId : String,
                               @JvmField val context: Context) : io.reactivex.ObservableOnSubscribe<T> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<T>){
        Log.d("AdLoaderTAG", "createAdMobInterRequestObservable unitId $adUnitId")

        // Mute the app's ad audio; MobileAds must be initialized before the muted state is set.
        MobileAds.setAppMuted(true)

        // The listener and unit id are set inside apply, before the request below is sent.
        val ad = InterstitialAd(context).apply {
            val adHolder = AdHolder(this, this@InterstitialAdSource.adUnitId, AdType.INTERSTITIAL, AdLoadState.loading)
            setAdListener(InterstitialAdListener(adHolder, emitter))
            setAdUnitId(this@InterstitialAdSource.adUnitId)
        }

        val adRequest = AdRequest.Builder().build()
        ad.loadAd(adRequest)

    }


    private inner class InterstitialAdListener (private val holder: AdHolder,
                                        private val emitter: io.reactivex.ObservableEmitter<T>
    ) : AdListener(){

        // Load failed: the holder is emitted in its failed state
        override fun onAdFailedToLoad(errorCode: Int) {
            // The state is set before emitting, so subscribers see failed rather than loading.
            holder.adLoadState = AdLoadState.failed
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        override fun onAdImpression() {
            holder.resume()
        }

        override fun onAdLeftApplication() {
            holder.pause()

        }

        // Loaded: the holder is emitted in its loaded state
        override fun onAdLoaded() {
            // The same holder object is emitted on success as on failure; only its state tells
            // them apart.
            holder.adLoadState = AdLoadState.loaded
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        override fun onAdOpened() {
            holder.resume()
        }

        override fun onAdClicked() {
            holder.pause()

        }
    }

}
