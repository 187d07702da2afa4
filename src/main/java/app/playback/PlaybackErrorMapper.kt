package app.playback

import android.util.Log

import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

object PlaybackErrorMapper : g.b.k.c_2<RadioChannelInfo, RadioChannelInfo> {
    /**
     * Always throws; the info argument is never used.
     */
    override fun a(info: RadioChannelInfo): RadioChannelInfo {
        Log.d("UampPlaybackPreparer", "onErrorResumeNext ... ")
        throw RuntimeException("error playback")
    }
}
