package app.playback

import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.Response

import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

class ResolvedChannelMapper(val channel: RadioChannelInfo) : Function<Response, Observable<RadioChannelInfo>> {
    override fun apply(response: Response): Observable<RadioChannelInfo> {
        val url = response.request().url().toString()
        val id = channel._adn
        val name = channel._adpn
        val mac = channel._adva
        // Argument order is url, name, id, mac; only url comes from the response.
        return Observable.just(RadioChannelInfo(url, name, id, mac))
    }
}
