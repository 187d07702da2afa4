/*
 * Pairs each filtered channel with whether its channel_id is among the view model's liked
 * channels, keeping order; an empty list maps to empty.
 */
package app.channel.list

import io.reactivex.functions.Function
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo

class FavoriteFlagMapper(
		private val viewModel: ChannelViewModel
) : Function<List<RadioBaseChannelInfo>, List<Pair<RadioBaseChannelInfo, Boolean>>>  {

	override fun apply(channels:
			List<RadioBaseChannelInfo>): List<Pair<RadioBaseChannelInfo, Boolean>> =
					channels.map { Pair(
							it, ChannelViewModel.containsChannel(viewModel, it)) }
}
