/*
 * Turns ad entries into one waterfall that emits AdHolders to whoever subscribes. load parses each
 * entry with request, drops the ones it cannot serve, and hands the rest to a PendingAdSource as a
 * mutable list. next subscribes to that same source again after every failure. So the source's
 * state is shared across the waterfall, and the requests run strictly in list order.
 */
package common.core.app.feature.ads

import ads.admob.observable.AdHolder
import ads.admob.observable.AdLoadState
import ads.admob.observable.AdMobNativeRequest
import ads.admob.observable.BannerAdSource
import ads.admob.observable.FacebookBannerRequest
import ads.admob.observable.FacebookInterstitialRequest
import ads.admob.observable.FacebookNativeBannerRequest
import ads.admob.observable.FacebookNativeRequest
import ads.admob.observable.InterstitialAdSource
import ads.admob.observable.PendingAdSource
import android.content.Context
import io.reactivex.Observable

object AdLoader {

    /**
     * A waterfall over [ids], each "provider|format|id": the requests run one after another until
     * one loads; every holder is emitted, and a last one in state flow_failed when all failed.
     * Entries no request serves are passed over.
     */
    fun load(context: Context, ids: List<String>): Observable<AdHolder> =
        next(PendingAdSource<Any>(ids.mapNotNull { request(context, it) }.toMutableList()))

    /**
     * Only the first holder of each request counts. A failed holder is emitted and then, lazily
     * through defer, the same source is subscribed again for the next request. A holder in any
     * other state is emitted without subscribing again.
     */
    private fun next(source: PendingAdSource<Any>): Observable<AdHolder> =
        Observable.create(source).concatMap { it.take(1) }.concatMap { holder ->
            if (holder.adLoadState == AdLoadState.failed) Observable.just(holder).concatWith(Observable.defer { next(source) })
            else Observable.just(holder)
        }

    private fun request(context: Context, entry: String): Observable<AdHolder>? {
        // An entry that does not split into exactly three parts yields null and is skipped by
        // load. Examples are "admob|banner" or an id that itself contains "|".
        val parts = entry.split("|")
        if (parts.size != 3) return null
        val id = parts[2]
        // Provider and format are matched as a pair, so an unknown combination such as
        // "fb|rewarded" also gives null.
        return when (parts[0] to parts[1]) {
            "admob" to "banner" -> Observable.create(BannerAdSource<AdHolder>(context, id))
            "admob" to "native" -> Observable.create(AdMobNativeRequest<Any>(id))
            "admob" to "interstitial" -> Observable.create(InterstitialAdSource<AdHolder>(id, context))
            "fb" to "banner" -> Observable.create(FacebookBannerRequest<Any>(id, context))
            "fb" to "nativebanner" -> Observable.create(FacebookNativeBannerRequest<Any>(id))
            "fb" to "native" -> Observable.create(FacebookNativeRequest<Any>(id))
            "fb" to "interstitial" -> Observable.create(FacebookInterstitialRequest<Any>(id, context))
            else -> null
        }
    }
}
