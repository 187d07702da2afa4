/*
 * Always throws, turning whatever value reaches it into an error; MediaPlaybackPreparer uses it to
 * fail after a delay so that retry resubscribes.
 */
package app.playback

import android.util.Log
import io.reactivex.functions.Function

import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

object PlaybackErrorMapper : Function<RadioChannelInfo, RadioChannelInfo> {
    override fun apply(info: RadioChannelInfo): RadioChannelInfo {
        Log.d("UampPlaybackPreparer", "onErrorResumeNext ... ")
        throw RuntimeException("error playback")
    }
}
