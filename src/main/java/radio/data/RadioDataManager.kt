/*
 * Keeps the in-memory channel list current. startRefreshLoop loads data on a timer or on demand
 * and writes it into channelCache, which findChannel searches.
 */
package radio.data

import app.network.ObservableValue
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import java.util.concurrent.TimeUnit

object RadioDataManager {

    // empty data so readers never get null
    private val channelCache = ObservableValue(emptyArray<RadioBaseChannelInfo>())

    /**
     * A PublishSubject does not replay, so refresh signals sent before startRefreshLoop subscribes
     * are lost.
     */
    val refreshSubject = PublishSubject.create<Boolean>()

    fun signalRefresh() {
        refreshSubject.onNext(true)
    }

    fun getChannelCache(): ObservableValue<Array<RadioBaseChannelInfo>> {
        return channelCache
    }

    fun startRefreshLoop() {
        // interval fires at once and then every five minutes, and each tick or manual signal runs
        // ChannelDataLoader. Each call subscribes a new loop, and the subscription is not kept.
        Observable.merge(
            Observable.interval(0, 5, TimeUnit.MINUTES),
            refreshSubject
        ).subscribeOn(Schedulers.io())
            .flatMap(ChannelDataLoader)
            .subscribeBy(onError = ErrorLogger, onNext = ChannelCacheWriter)
    }

    fun findChannel(id: String) : RadioBaseChannelInfo? {
        val channels = getChannelCache().value
        // Scans the list in order and returns the first channel whose id matches, or null.
        return channels?.filter { rc -> rc.channel_id == id }?.firstOrNull()
    }
}
