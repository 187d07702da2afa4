package app.playback

import j.h0

import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

class ResolvedChannelMapper(val channel: RadioChannelInfo) : g.b.k.c_2<h0, g.b.b<RadioChannelInfo>> {
    override fun a(response: h0): g.b.b<RadioChannelInfo> {
        val url = response.b.a_5.h
        val id = channel._adn
        val name = channel._adpn
        val mac = channel._adva
        // Argument order is url, name, id, mac; only url comes from the response.
        return g.b.b.b(RadioChannelInfo(url, name, id, mac))
    }
}
