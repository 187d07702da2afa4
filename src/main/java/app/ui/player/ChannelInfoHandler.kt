/*
 * Starts playback of a chosen channel, flags that ads should load once it plays, and signals the
 * channel list to redraw.
 */
package app.ui.player

import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

class ChannelInfoHandler(val activity: MainActivity) : (RadioBaseChannelInfo) -> Unit {
    override fun invoke(channelInfo: RadioBaseChannelInfo) {
        // PlayerCallback reads this flag and clears it when playback reaches playing or buffering.
        activity.adRequested.set(true)
        activity.playChannel(channelInfo.channel_id, channelInfo.channel_title, channelInfo.program_name, channelInfo.channel_image)
        activity.channelAdapter.refreshSignal.signal()
    }
}
