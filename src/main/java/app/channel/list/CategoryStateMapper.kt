package app.channel.list

import io.reactivex.functions.Function
import radio.data.RadioDataManager
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

object CategoryStateMapper : Function<RadioCategory, Any?> {
	/**
	 * The category is ignored; every emission maps to the channel cache subject.
	 */
	override fun apply(it: RadioCategory) =
			RadioDataManager.instance.channelCache.subject
}
