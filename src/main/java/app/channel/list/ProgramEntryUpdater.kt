/*
 * Ignores its input and, on the io thread ChannelLoader uses, schedules a refresh from each
 * channel's current program entry.
 */
package app.channel.list

import io.reactivex.functions.Consumer
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

class ProgramEntryUpdater(
		private val owner: ChannelLoader,
		private val pairs: List<Pair<RadioBaseChannelInfo, Boolean>>
) : Consumer<Int> {
	override fun accept(it: Int) {
		owner.viewModel.scheduleRefresh(
				pairs.map { it.first.getCurrentProgramEntry() })
	}
}
