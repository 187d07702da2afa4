/*
 * Receives each flagged channel list, starts the program-end refresh scheduling on an io thread,
 * and publishes a copy to channelFlags without waiting.
 */
package app.channel.list

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

class ChannelLoader(val viewModel: ChannelViewModel)
    : (List<Pair<RadioBaseChannelInfo, Boolean>>) -> Unit {
	override fun invoke(pairs:
			List<Pair<RadioBaseChannelInfo, Boolean>>) {
		Observable.just(0).subscribeOn(Schedulers.io()).subscribe(
				ProgramEntryUpdater(this, pairs))

		viewModel.channelFlags.value = pairs.toList()
	}
}
