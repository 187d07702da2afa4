/*
 * Resolves a channel's stream address before playback. Addresses containing stream.rcs are
 * requested over HTTP, and ResolvedChannelMapper replaces them with the URL of the final request.
 * Any other channel passes through unchanged.
 */
package app.playback

import io.reactivex.Observable
import io.reactivex.functions.Function

import android.util.Log

import app.network.HttpClientHolder
import app.network.rxGet
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

object StreamResolver : Function<RadioChannelInfo, Observable<RadioChannelInfo>> {
    override fun apply(channelInfo: RadioChannelInfo): Observable<RadioChannelInfo> {
        Log.d("UampPlaybackPreparer", "flatMap channel._adc.contains(\"stream.rcs\")=  ${channelInfo._adc.contains("//stream.rcs")}")
        if (channelInfo._adc.contains("stream.rcs")) {
            // A new client is built for each such channel.
            val client = HttpClientHolder.createClient(30L)
            return client.rxGet(
                channelInfo._adc,
                emptyMap()
            )
                .flatMap(ResolvedChannelMapper(channelInfo), false, Int.MAX_VALUE)
        } else {
            return Observable.just(channelInfo)
        }
    }
}
