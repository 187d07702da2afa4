package radio.taiwan.hichannel.radiotuner.model.schema

data class RadioChannelList (
        val pageNo : Int? = 0,
        val pageSize : Int? = 0,
        val list : Array<RadioBaseChannelInfo>?
)
