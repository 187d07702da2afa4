/*
 * Holds one page of channel results, plus the shared HHmm formatter used for schedule matching.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

import java.text.SimpleDateFormat

data class RadioChannelList (
        val pageNo : Int? = 0,
        val pageSize : Int? = 0,
        val list : Array<RadioBaseChannelInfo>?
)

val hourMinutesFormatter = SimpleDateFormat("HHmm")
