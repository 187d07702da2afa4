/*
 * Puts each loaded channel array into RadioDataManager's shared cache, replacing the previous
 * value that findChannel reads.
 */
package radio.data

import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

internal object ChannelCacheWriter : (Array<RadioBaseChannelInfo>) -> Unit {
    override fun invoke(channels: Array<RadioBaseChannelInfo>) {
        RadioDataManager.getChannelCache().value = channels
    }
}
