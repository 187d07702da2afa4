package ads.admob.observable

import a.h.b.b.f.a.bw1
import a.h.b.b.f.a.cx1
import a.h.b.b.f.a.ja
import a.h.b.b.f.a.tw1
import a.h.b.b.f.a.w4
import android.os.RemoteException
import android.util.Log
import com.google.android.gms.internal.ads.zzady
import f.u.u
import radio.taiwan.hichannel.radiotuner.OneApplication

/**
 * Each run of a() starts one native ad load for unitId. The two listener classes below hand the
 * result to the emitter, as loaded or as failed.
 */
class AdMobNativeRequest<T> constructor(val unitId: String) : io.reactivex.ObservableOnSubscribe<AdHolder> {

    class AdMobLoadListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        a.h.b.b.a.m.j_2.a_2 {

        /**
         * Load and failure both hand over the AdHolder built in a(), so the receiver gets one
         * object whose state moves from loading to loaded or failed.
         */
        override fun a(nativeAd: a.h.b.b.a.m.j_2) {
            Log.d("AdLoaderTAG", "ad loaded $nativeAd")
            adHolder.ad = nativeAd
            adHolder.adLoadState = AdLoadState.loaded
            emitter.onNext(adHolder)
        }
    }

    override fun subscribe(emitter: io.reactivex.ObservableEmitter<AdHolder>) {
        Log.d("AdLoaderTAG", "createAdMobNativeRequestObservable unitId $unitId")

        val ctx = OneApplication.getAppContext()
        u.a(ctx, "context cannot be null")
        val builder: cx1 = tw1.i.b.a(ctx, unitId, ja())
        // Starts with no ad and state loading. The listeners fill in the ad and the state later.
        val xAdHolder = AdHolder(null, unitId, AdType.NATIVE, AdLoadState.loading)

        try {
            // Listeners and options go onto builder before N0() builds the loader from it below.
            builder.a(w4(AdMobLoadListener(xAdHolder, emitter)))
        } catch (e: RemoteException) {
            u.d("Failed to add google native ad listener", e)
        }

        val videoOptionsBuilder = a.h.b.b.a.k_2.a_2()
        videoOptionsBuilder.a = true
        val videoOptions = a.h.b.b.a.k_2(videoOptionsBuilder, null)

        val adOptionsBuilder = a.h.b.b.a.m.d.a_2()
        adOptionsBuilder.d = videoOptions
        val adOptions = adOptionsBuilder.a()

        try {
            builder.a(zzady(adOptions)
            )
        } catch (e: RemoteException) {
            u.d("Failed to specify native ad options", e)
        }

        try {
            builder.b(bw1(AdMobListener(xAdHolder, emitter)))
        } catch (e: RemoteException) {
            u.d("Failed to set AdListener.", e)
        }

        val adLoader: a.h.b.b.a.c_2?
        adLoader = try {
            a.h.b.b.a.c_2(ctx, builder.N0())
        } catch (e: RemoteException) {
            u.c("Failed to build AdLoader.", e)
            null
        }
        Log.d("AdLoaderTAG", "load for $unitId build")
        adLoader!!.a(a.h.b.b.a.d.a_2().a())
    }

    class AdMobListener(val adHolder: AdHolder, val emitter: io.reactivex.ObservableEmitter<AdHolder>) :
        a.h.b.b.a.b() {
        override fun n() {
            adHolder.onAdClicked()
        }

        override fun b() {
            adHolder.onAdImpression()
        }
        /**
         * On failure the ad is cleared, so the holder never pairs a previous ad with state failed.
         */
        override fun a(errorCode: Int) {
            adHolder.apply {
                ad = null
                adLoadState = AdLoadState.failed
            }
            emitter.onNext(adHolder)
        }
    }

}
