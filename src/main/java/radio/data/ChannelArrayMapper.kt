/*
 * Turns an HTTP response body into an array of channels with Gson. It returns an empty array when
 * the response has no body.
 */
package radio.data

import com.google.gson.Gson
import io.reactivex.functions.Function
import okhttp3.Response
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

internal object ChannelArrayMapper : Function<Response, Array<RadioBaseChannelInfo>> {
    override fun apply(t: Response): Array<RadioBaseChannelInfo> {
        val body = t.body()
        return if (body != null) Gson().fromJson(body.string(), Array<RadioBaseChannelInfo>::class.java)
        else emptyArray()
    }
}
