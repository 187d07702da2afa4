/*
 * Saves a freshly fetched channel array to AppPrefs and stamps lastUpdatedProgramDateV2 with
 * today's date. The date uses the same formatDate call that ChannelDataLoader uses for its today
 * value.
 */
package radio.data

import app.storage.AppPrefs
import app.util.formatDate
import io.reactivex.functions.Consumer
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import java.util.Date

internal object ChannelCacheSaver : Consumer<Array<RadioBaseChannelInfo>> {
    override fun accept(t: Array<RadioBaseChannelInfo>) {
        AppPrefs.setChannels(t)
        AppPrefs.putString(
            "lastUpdatedProgramDateV2",
            formatDate(Date())
        )
    }
}
