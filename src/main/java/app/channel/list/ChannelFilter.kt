/*
 * Narrows a channel array to what the current category shows: HOT reorders by rank, ALL keeps
 * every channel, FAVORITE keeps liked channels, and any other category matches the raw radio type.
 */
package app.channel.list

import io.reactivex.functions.Function
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

class ChannelFilter(
		private val viewModel: ChannelViewModel
) : Function<Array<RadioBaseChannelInfo>, List<RadioBaseChannelInfo>> {

	/**
	 * Reads categoryState on every call, so the result follows the category current when the list
	 * arrives.
	 */
	override fun apply(channels: Array<RadioBaseChannelInfo>): List<RadioBaseChannelInfo> { return if (
			viewModel.categoryState.value == RadioCategory.HOT) viewModel.orderByTitles(channels)
		else channels.filter { channel -> when {
				// A null category fails each check and falls to the last branch, so no channel is
				// kept.
				viewModel.categoryState.value == RadioCategory.ALL -> true
				viewModel.categoryState.value == RadioCategory.FAVORITE ->
						ChannelViewModel.containsChannel(viewModel, channel)
				else -> viewModel.categoryState.value?.isOfRawType(
						channel.radio_type.toInt()) ?: false
				} } }
}
