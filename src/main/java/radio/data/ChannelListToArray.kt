/*
 * Copies the fetched list into a new array so it can feed ChannelCacheSaver and
 * ChannelCacheWriter, which both take arrays.
 */
package radio.data

import io.reactivex.functions.Function
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

internal object ChannelListToArray : Function<List<RadioBaseChannelInfo>, Array<RadioBaseChannelInfo>> {
    override fun apply(t: List<RadioBaseChannelInfo>): Array<RadioBaseChannelInfo> {
        return t.toTypedArray()
    }
}
