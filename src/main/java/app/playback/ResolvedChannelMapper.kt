package app.playback

import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.Response

import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

class ResolvedChannelMapper(val channel: RadioChannelInfo) : Function<Response, Observable<RadioChannelInfo>> {
    override fun apply(response: Response): Observable<RadioChannelInfo> {
        val url = response.request().url().toString()
        val name = channel._adn
        val programName = channel._adpn
        val mac = channel._adva
        // Argument order is url, programName, name, mac; only url comes from the response.
        return Observable.just(RadioChannelInfo(url, programName, name, mac))
    }
}
