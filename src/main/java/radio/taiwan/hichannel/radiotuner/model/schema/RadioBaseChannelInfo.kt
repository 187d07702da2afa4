/*
 * Holds one channel and its optional program schedule, and finds the program airing now. Both
 * lookups return null when the saved program date is not today's formatted date or programs is
 * null. Otherwise they read the current time as an HHmm integer and keep the entries whose
 * start-to-end range contains it. getCurrentProgram formats the first match as text;
 * getCurrentProgramEntry returns the entry itself.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

import app.storage.AppPrefs
import app.util.formatDate
import java.util.Date

data class RadioBaseChannelInfo (
    val channel_image: String = "",
    val channel_title: String = "",
    val radio_type: String = "",
    val isChannel : Boolean = false,
    val program_name : String = "",
    val channel_id : String = "",
    var programs : RadioProgramList? = null,
    val streaming_url : String? = null
){
    fun getCurrentProgram() : String?{
        //如果目前的節目時間表和昨天拉下來的已經不符合了，就不要在 UI 秀了
        if (formatDate(Date()) != AppPrefs.getLastUpdatedProgramDate()) return null
        if (programs == null) return null
        // For example, 14:05 formats as "1405" and parses to 1405.
        val timeNow = hourMinutesFormatter.format(Date()).toInt()

        //目前時間 在某一個時段內
        val currentItems: ArrayList<RadioProgramEntry>? = this.programs?.list?.let {
            val mapped = it.map {
                var isCurrent = false

                try {
                    // "08;30" becomes "08:30", then "0830", then 830. The range includes the start
                    // and excludes the end, so a slot that crosses midnight, such as 2300 to 0100,
                    // never matches. An entry whose times fail to parse is skipped.
                    val startTime = it.start_time.replace(";", ":").replace(":","").toInt()
                    val endTime = it.end_time.replace(";", ":").replace(":","").toInt()
                    isCurrent = (timeNow >= startTime && timeNow < endTime)

                }catch (thr : Throwable){
                }

                if(isCurrent) it else null
            }.filterNotNull()
            val currentList : ArrayList<RadioProgramEntry> = ArrayList(mapped)
            currentList
        }

        // With overlapping slots, the first match in list order wins.
        val entry: RadioProgramEntry? = if(currentItems != null){
            if(currentItems.isNotEmpty()) {
                currentItems[0]
            }else{
                null
            }
        }else{
            null
        }

        // An empty string means the schedule is current but no slot matches now; null means the
        // data is stale or missing.
        entry?.let {
            return "${it.name} (${it.start_time} - ${it.end_time})"
        } ?: return ""

    }

    fun getCurrentProgramEntry() : RadioProgramEntry?{
        //如果目前的節目時間表和昨天拉下來的已經不符合了，就不要在 UI 秀了
        if (formatDate(Date()) != AppPrefs.getLastUpdatedProgramDate()) return null
        if (programs == null) return null
        val timeNow = hourMinutesFormatter.format(Date()).toInt()

        //目前時間 在某一個時段內
        val currentItems: ArrayList<RadioProgramEntry>? = this.programs?.list?.let {
            val mapped = it.map {
                var isCurrent = false

                try {
                    val startTime = it.start_time.replace(";", ":").replace(":","").toInt()
                    val endTime = it.end_time.replace(";", ":").replace(":","").toInt()
                    isCurrent = (timeNow >= startTime && timeNow < endTime)

                }catch (e: NumberFormatException){
                    e.printStackTrace()
                }

                if(isCurrent) it else null
            }.filterNotNull()
            val currentList : ArrayList<RadioProgramEntry> = ArrayList(mapped)
            currentList
        }



        return if(currentItems != null){
            if(currentItems.isNotEmpty()) {
                currentItems[0]
            }else{
                null
            }
        }else{
            null
        }

    }

}
