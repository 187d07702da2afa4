/*
 * Fetches radio data over HTTP: the full channel list, and playback info for one channel, which it
 * first tries to answer from RadioDataManager's cache. Both request URLs take their host from the
 * radio.backend system property when it is set, and a built-in default otherwise. It also exposes
 * a channel ranking read once from remote config.
 */
package radio.data

import app.network.HttpClientHolder
import app.network.rxGet
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.Response
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

object RadioRepository {

    private object ChannelRanksProvider : Function0<Array<String>> {
        override fun invoke(): Array<String> {
            val rawRankString = FirebaseRemoteConfig.getInstance().getString("ranks")
            // An empty or missing remote value falls back to the built-in order. Otherwise the
            // value is split on commas without trimming, so "A, B" gives "A" and " B".
            return if (rawRankString.isNullOrEmpty()) arrayOf(
                "幸福電台",
                "飛碟電台",
                "News98 新聞台",
                "KISS RADIO 大眾廣播電台",
                "A-Line Radio",
                "HitFm聯播網 Taipei 北部",
                "BestRadio 台北好事",
                "中廣流行網 i like",
                "Classical Taiwan愛樂電台",
                "中廣 iradio線上聽",
                "BestRadio 高雄港都",
                "中廣新聞網",
                "Flyradio 飛揚調頻",
                "POP Radio 台北流行廣播電台",
                "HitFm聯播網 中部",
                "BestRadio 台中好事",
                "寶島新聲廣播電台",
                "BravoFM 台北都會音樂台",
                "Pulse FM心動音樂電台",
                "ASIAFM 亞洲電台",
                "ICRT",
                "全國廣播",
                "ASIAFM 亞太電台",
                "大千電台",
                "HitFm聯播網 南部",
                "Classical 台中古典音樂台",
                "警廣 全國交通網",
                "警廣 臺北分臺",
                "警廣 高雄分臺",
                "A-UNI RADIO 環宇廣播電台",
                "快樂聯播網－高雄",
                "綠色和平電台",
                "City FM 城市廣播網-台北健康"
            )
            else rawRankString.split(",").toTypedArray()
        }
    }

    /**
     * Computed on first access only, so later remote config changes are not seen for the life of
     * the process.
     */
    val channelRanks: Array<String> by lazy(ChannelRanksProvider)

    fun fetchChannelInfo(channelId: String): Observable<RadioChannelInfo> {

        var channelFromCache = RadioDataManager.findChannel(channelId)
        if (channelFromCache != null) {
            // direct Link
            val url = channelFromCache.streaming_url
            // Only a cached channel with a non-empty streaming_url skips the request; the other
            // three fields are left empty.
            if (url?.isNotEmpty() == true) {
                return Observable.just(RadioChannelInfo(url, "", "", ""))
            }
        }

        // Otherwise the channel page is requested with a referer header and parsed by
        // ChannelInfoMapper.
        return HttpClientHolder.createClient(10).rxGet(
            "${System.getProperty("radio.backend", "https://hichannel.hinet.net")}/radio/cp.do?id=$channelId",
            mapOf("referer" to "https://hichannel.hinet.net/radio/index.do")
        ).map(ChannelInfoMapper)
    }

    private object ChannelInfoMapper : Function<Response, RadioChannelInfo> {
        override fun apply(t: Response): RadioChannelInfo {
            // A response with no body maps to a RadioChannelInfo with all four fields empty
            // instead of an error.
            val body = t.body()
            return if (body != null) Gson().fromJson(body.string(), RadioChannelInfo::class.java)
            else RadioChannelInfo("", "", "", "")
        }
    }

    fun fetchChannelList(): Observable<List<RadioBaseChannelInfo>> {
        // The response becomes an array through ChannelArrayMapper and then a List, which
        // ChannelDataLoader turns back into an array.
        return HttpClientHolder.createClient(30).rxGet(
            "${System.getProperty("radio.backend", "https://s3-ap-southeast-1.amazonaws.com")}/example-bucket/list/full_radio_v2.json",
            mapOf("referer" to "https://hichannel.hinet.net/radio/index.do")
        ).map(ChannelArrayMapper).map(ChannelArrayToList)
    }

    private object ChannelArrayToList :
        Function<Array<RadioBaseChannelInfo>, List<RadioBaseChannelInfo>> {
        override fun apply(t: Array<RadioBaseChannelInfo>): List<RadioBaseChannelInfo> {
            // Example: a one-element array gives a new single-item list, an empty array gives
            // emptyList, and larger arrays are wrapped by asList without copying.
            return when (t.size) {
                1 -> listOf(t[0])
                0 -> emptyList()
                else -> t.asList()
            }
        }
    }
}
