/*
 * Maps every category emission to the channel cache's subject, whatever the category, so switchMap
 * in resume resubscribes to the channel stream.
 */
package app.channel.list

import io.reactivex.Observable
import io.reactivex.functions.Function
import radio.data.RadioDataManager
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

object CategoryStateMapper : Function<RadioCategory, Observable<Array<RadioBaseChannelInfo>>> {
	override fun apply(it: RadioCategory) =
			RadioDataManager.getChannelCache().subject
}
