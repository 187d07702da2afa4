/*
 * Reads and writes app settings as strings, booleans and longs in one shared PreferenceStore, with
 * channel lists stored as Gson JSON. Every write first checks canWrite and is logged only when it
 * goes through, while each read falls back to the given default.
 */
package app.storage

import com.google.gson.Gson
import preferences.PreferenceLogger
import preferences.PreferenceStore
import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

object AppPrefs {

    fun getLastUpdatedProgramDate(): String {
        return getString("lastUpdatedProgramDateV2", "")
    }

    fun getLastChannelCategory(): RadioCategory {
        // The stored type string, or "Hot" when nothing is stored, is turned back into a category
        // through getCategory called on HOT.
        return RadioCategory.HOT.getCategory(getString("lastChannelCategory", "Hot"))
    }

    fun setLastChannelCategory(category: RadioCategory) {
        // Stores the category's type string, the same form that getLastChannelCategory reads back.
        putString("lastChannelCategory", category.type)
    }

    val lastActiveChannel: String get() {
        return getString("lastActiveChannel", "")
    }

    fun setChannels(list: Array<RadioBaseChannelInfo>) {
        putString("channelsDataV2", Gson().toJson(list))
    }

    var likedChannels: Array<RadioBaseChannelInfo>
        get() {
            val json = getString("likedChannels", "")
            // An empty or absent entry gives an empty array without calling Gson.
            return if (json.isEmpty()) emptyArray() else Gson().fromJson(json, Array<RadioBaseChannelInfo>::class.java)
        }
        set(list) {
            putString("likedChannels", Gson().toJson(list))
        }

    /**
     * Every accessor in this object goes through this one store, which is created from the
     * application instance when the object is first used.
     */
    @JvmField
    var prefs = PreferenceStore(OneApplication.getApp())

    fun putString(key: String, value: String) {
        // Writes happen only when prefs.canWrite() returns true. Otherwise the value is dropped without
        // any log line.
        if (prefs.canWrite()) {
            PreferenceLogger.log("put '$key=\"$value\"' into $prefs")
            prefs.put(key, value)
        }
    }

    fun getString(key: String, defaultValue: String): String {
        // The elvis return falls back to defaultValue when the store yields null.
        return prefs.get(key, defaultValue) ?: return defaultValue
    }

    /**
     * 是否已经提示过用户进行升级评论
     */
    var isRatingPromoted: Boolean
        get() = prefs.get("isRatingPromoted", false)
        set(promoted) {
            // Same guard as putString: the flag is stored only when prefs.canWrite() returns true.
            if (prefs.canWrite()) {
                PreferenceLogger.log("put 'isRatingPromoted=$promoted' into $prefs")
                prefs.put("isRatingPromoted", promoted)
            }
        }

    fun getLastPlayInterAdTime(): Long {
        return prefs.get("lastPlayInterAdTime", 0L)
    }

    fun setLastPlayInterAdTime(time: Long) {
        if (prefs.canWrite()) {
            PreferenceLogger.log("put 'lastPlayInterAdTime=$time' into $prefs")
            prefs.put("lastPlayInterAdTime", time)
        }
    }
}
