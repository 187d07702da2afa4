package ads.admob.observable

import a.h.b.b.f.a.c0
import android.content.Context
import android.os.RemoteException
import android.util.Log
import f.u.u

/**
 * Unlike BannerAdSource, the ad unit id comes before the context here.
 */
class InterstitialAdSource<T> (@JvmField val adUnitId : String,
                               @JvmField val context: Context) : io.reactivex.ObservableOnSubscribe<T> {

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<T>){
        Log.d("AdLoaderTAG", "createAdMobInterRequestObservable unitId $adUnitId")

        // Mute the app's ad audio
        c0.a().apply {
            // The guard's message says MobileAds must be initialized before the muted state is
            // set.
            u.e(a != null, "MobileAds.initialize() must be called prior to setting app muted state.")
            try {
                a.f(true)
            } catch (e: RemoteException) {
                u.c("Unable to set app mute state.", e)
            }
        }

        // The listener and unit id are set inside apply, before the request at the end of a is
        // sent.
        val ad = a.h.b.b.a.i(context).apply {
            val adHolder = AdHolder(this, this@InterstitialAdSource.adUnitId, AdType.INTERSTITIAL, AdLoadState.loading)
            a(InterstitialAdListener2(adHolder, emitter))
            a(this@InterstitialAdSource.adUnitId)
        }

        val adRequest = a.h.b.b.a.d.a().a()
        ad.a.a(adRequest.a)

    }


    private inner class InterstitialAdListener2 (private val holder: AdHolder,
                                        private val emitter: io.reactivex.ObservableEmitter<T>
    ) : a.h.b.b.a.b(){

        // Load failed: the holder is emitted in its failed state
        override fun a(errorCode: Int) {
            // The state is set before emitting, so subscribers see failed rather than loading.
            holder.adLoadState = AdLoadState.failed
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        override fun b() {
            holder.resume()
        }

        override fun c() {
            holder.pause()

        }

        // Loaded: the holder is emitted in its loaded state
        override fun d() {
            // The same holder object is emitted on success as on failure; only its state tells
            // them apart.
            holder.adLoadState = AdLoadState.loaded
            (emitter as io.reactivex.ObservableEmitter<AdHolder>).onNext(holder)
        }

        override fun e() {
            holder.resume()
        }

        override fun n() {
            holder.pause()

        }
    }

}
