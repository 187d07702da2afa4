/*
 * Exposes _adn, _adpn and _adc through name(), programName() and url(); _adva has no accessor.
 */
package radio.taiwan.hichannel.radiotuner.model.schema

data class RadioChannelInfo(
    val _adc: String = "",
    val _adpn: String = "",
    val _adn: String = "",
    val _adva: String = ""
){
    fun name(): String{
        return _adn
    }

    fun programName(): String{
        return _adpn
    }

    fun url(): String{
        return _adc
    }
}
