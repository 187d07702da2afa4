package app.playback

import a.h.b.b.f.a.vr1

import android.util.Log

import app.network.HttpClientHolder
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

object StreamResolver : g.b.k.c_2<RadioChannelInfo, g.b.b<RadioChannelInfo>> {
    override fun a(channelInfo: RadioChannelInfo): g.b.b<RadioChannelInfo> {
        Log.d("UampPlaybackPreparer", "flatMap channel._adc.contains(\"stream.rcs\")=  ${channelInfo._adc.contains("//stream.rcs")}")
        // Only urls containing "stream.rcs" are resolved over HTTP with a new client each time;
        // any other channel passes through unchanged.
        if (channelInfo._adc.contains("stream.rcs")) {
            val client = HttpClientHolder.createClient(30L)
            return vr1.a(
                client,
                channelInfo._adc,
                emptyMap()
            )
                .a(ResolvedChannelMapper(channelInfo), false, Int.MAX_VALUE)
        } else {
            // Emitted as-is, keeping the original _adc.
            return g.b.b.b(channelInfo)
        }
    }
}
