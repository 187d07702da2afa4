package ads.admob.observable

import android.util.Log

class PendingAdSource<T> constructor(val adList: MutableList<g.b.b<AdHolder>>) :
    g.b.d<g.b.b<AdHolder>> {
    override fun a(emitter: g.b.c_2<g.b.b<AdHolder>>) {
        Log.d("AdLoaderTAG", "consuming mutableList size : ${adList.size}")
        // An empty list still emits a value: a holder with an empty unit id and state flow_failed.
        if (adList.isEmpty()) {
            (emitter as g.b.l.e.a.b.a_2<g.b.b<AdHolder>>).a(
                g.b.b.b(AdHolder(null, "", AdType.NATIVE, AdLoadState.flow_failed))
            )
            return
        }
        // Takes the first entry and removes it, so each call uses up one pending source, in order.
        val flowable = adList.removeAt(0)
        (emitter as g.b.l.e.a.b.a_2<g.b.b<AdHolder>>).a(flowable)
    }
}
