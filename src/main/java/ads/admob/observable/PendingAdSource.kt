/*
 * Hands out queued ad observables one per subscription, taking each from the front of a shared
 * mutable list.
 */
package ads.admob.observable

import android.util.Log

class PendingAdSource<T> constructor(val adList: MutableList<io.reactivex.Observable<AdHolder>>) :
    io.reactivex.ObservableOnSubscribe<io.reactivex.Observable<AdHolder>> {
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<io.reactivex.Observable<AdHolder>>) {
        Log.d("AdLoaderTAG", "consuming mutableList size : ${adList.size}")
        // An empty queue yields an end marker holder with no ad, an empty unit id and flow_failed
        // state, so subscribers still receive a value.
        if (adList.isEmpty()) {
            emitter.onNext(
                io.reactivex.Observable.just(AdHolder(null, "", AdType.NATIVE, AdLoadState.flow_failed))
            )
            return
        }
        // removeAt(0) changes the caller's list, so each entry is handed out once: three queued
        // sources serve three subscriptions, and the fourth gets flow_failed.
        val flowable = adList.removeAt(0)
        emitter.onNext(flowable)
    }
}
