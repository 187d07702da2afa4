/*
 * Decides, for each refresh tick, where channel data comes from. When the stored update date
 * equals today, it reads the saved JSON from AppPrefs; otherwise it fetches from RadioRepository.
 * Either branch returns an Observable that flatMap in RadioDataManager merges into the cache.
 */
package radio.data

import android.util.Log
import app.storage.AppPrefs
import app.util.formatDate
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Function
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import java.util.Date

internal object ChannelDataLoader : Function<Any, Observable<Array<RadioBaseChannelInfo>>> {
    override fun apply(t: Any): Observable<Array<RadioBaseChannelInfo>> {

        val today = formatDate(Date())
        val lastUpdate = AppPrefs.getLastUpdatedProgramDate()
        Log.d("RadioDataManager", "today = $today lastUpdateData = $lastUpdate")
        // Dates are compared as formatted strings, so stored data is reused only while formatDate
        // gives the same string it gave when the date was stored.
        return if (today == lastUpdate) {
            Log.d("RadioDataManager", "result from pref")
            val channelJson =
                AppPrefs.getString(
                    "channelsDataV2",
                    ""
                )
            // A missing or empty stored string gives an empty array instead of being parsed by
            // Gson.
            Observable.just(if (channelJson.isEmpty()) {
                emptyArray()
            } else {
                Gson().fromJson(
                    channelJson,
                    Array<RadioBaseChannelInfo>::class.java
                )
            })
        } else {
            // Fetched lists are converted to arrays and saved before being emitted.
            // A failed fetch is logged and gives nothing, so the refresh loop goes on.
            RadioRepository.fetchChannelList().map(ChannelListToArray).doOnNext(ChannelCacheSaver)
                .doOnError(ErrorLogger).onErrorResumeNext(Observable.empty())
        }
    }
}
