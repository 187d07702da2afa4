/*
 * Adds or removes one channel in the saved favourites and refreshes the view model's copy. It then
 * disposes the shared subscription and re-sets the category when favourites are showing.
 */
package app.channel.list

import app.storage.AppPrefs
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory

class ToggleChannelAction(
		private val viewModel: ChannelViewModel,
		private val removing: Boolean,
		private val likedChannels: Array<RadioBaseChannelInfo>,
		private val channel: RadioBaseChannelInfo,
		private val disposable: Ref.ObjectRef<Disposable?>
) : (Int) -> Unit {
	override fun invoke(it: Int) {
		if (removing) {
			// Removal matches by channel_id, so every entry with that id is dropped.
			val filtered = likedChannels.filter { it.channel_id != channel.channel_id }
			AppPrefs.likedChannels = filtered.toTypedArray()
		} else {
			val newList = likedChannels.toMutableList()
			// Adding does not check for an existing entry with the same id.
			newList += channel
			AppPrefs.likedChannels = newList.toTypedArray()
		}
		// Reads back from AppPrefs so the view model holds what was saved.
		viewModel.likedChannels = AppPrefs.likedChannels
		disposable.element?.dispose()
		// Re-sets the category from AppPrefs so the list can be filtered against the updated
		// likes.
		if (viewModel.categoryState.value == RadioCategory.FAVORITE) {
			viewModel.categoryState.value = AppPrefs.getLastChannelCategory()
		}
	}
}
