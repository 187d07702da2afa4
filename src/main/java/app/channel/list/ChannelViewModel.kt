/*
 * Holds the channel-list state: the selected category, the flagged channel list, the liked
 * channels and the category menu. resume runs categoryState through CategoryStateMapper,
 * ChannelFilter and FavoriteFlagMapper into ChannelLoader. ChannelLoader writes channelFlags and
 * passes the current program entries to scheduleRefresh. When that timer fires, it re-sets
 * categoryState from the saved category. pause tears down the pipeline, and resume must run again
 * before channelFlags changes.
 */
package app.channel.list

import app.network.ObservableValue
import app.storage.AppPrefs
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import radio.data.RadioRepository
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory
import radio.taiwan.hichannel.radiotuner.model.schema.RadioProgramEntry
import java.util.Date
import java.util.concurrent.TimeUnit

class ChannelViewModel {
	/**
	 * Starts at the saved last category, and each value set here feeds the pipeline built in
	 * resume.
	 */
	val categoryState = ObservableValue(AppPrefs.getLastChannelCategory())
	val channelFlags =
			ObservableValue<List<Pair<RadioBaseChannelInfo, Boolean>>>(
					emptyList())
	/**
	 * Read from AppPrefs at construction; ToggleChannelAction reassigns it after changing the
	 * saved list.
	 */
	var likedChannels = AppPrefs.likedChannels
	var refreshDisposable: Disposable? = null
	var updateDisposable: Disposable? = null

	var categories: ObservableValue<List<RadioCategory>>
			= ObservableValue(emptyList())

	init {
		categories.value = listOf(
				RadioCategory.ALL,
				RadioCategory.FAVORITE,
				RadioCategory.HOT,
				RadioCategory.MUSIC,
				RadioCategory.LIFE,
				RadioCategory.NEWS,
				RadioCategory.GENERAL,
				RadioCategory.FOREIGN,
				RadioCategory.MULTICULTURE,
				RadioCategory.TRAFFIC)
	}

	/**
	 * Walks channelRanks in order and takes the first channel whose title matches each rank; a
	 * rank with no match yields a placeholder, and only entries passing isChannel are kept, e.g.
	 * ranks [A, B] with only B present give [placeholder, B] before filtering.
	 */
	fun orderByTitles(channels: Array<RadioBaseChannelInfo>)
		: List<RadioBaseChannelInfo> = RadioRepository.channelRanks.map {
				title -> channels.filter { it.channel_title == title }.let {
				if (it.isNotEmpty()) it[0] else RadioBaseChannelInfo(
						"", "", "", false, "", "", null) } }
				.filter(RadioBaseChannelInfo::isChannel)

	fun scheduleRefresh(entries: List<RadioProgramEntry?>) {
		// Minutes of the day; 1560 (26:00) is used when no entry has an end time
		val endTimeMins = entries.fold(1560,
				{ soonestEndTimeMins, entry ->
					entry?.run {
						// end_time is split on a colon into hours and minutes, so "21:30" gives
						// 1290; a null entry keeps the running minimum.
						val parts = end_time.split(":")
						val mins = 60*(parts[0].toInt())+parts[1].toInt()

						if (mins < soonestEndTimeMins) mins
						else soonestEndTimeMins
					} ?: soonestEndTimeMins
				})

		// Minutes since midnight, e.g. 20:45 is 1245, so with a soonest end of 1290 the delay is
		// 45 minutes.
		val now = Date().hours*60 + Date().minutes
		val delay = endTimeMins-now
		// An end at or before now schedules nothing and leaves any earlier timer running.
		if (delay <= 0) return

		// Only one pending refresh is kept; a new schedule replaces the old timer.
		refreshDisposable?.dispose()

		// With take(1), the interval fires once after delay minutes and then re-sets categoryState
		// from the saved category.
		refreshDisposable = Observable.interval(delay.toLong(), delay.toLong(),
				TimeUnit.MINUTES, Schedulers.computation()).take(1)
			.subscribeBy(onError = ErrorIgnorer, onNext = { categoryState.value = AppPrefs.getLastChannelCategory() })
	}

	/**
	 * Runs the update pipeline: each category, and each new channel list while it lasts, is
	 * filtered, flagged with favourites and published to channelFlags.
	 */
	fun resume() {
		// Disposing first keeps a repeated resume from leaving two pipelines writing channelFlags.
		updateDisposable?.dispose()
		updateDisposable = categoryState.asObservable()
			.switchMap(CategoryStateMapper)
			.map(ChannelFilter(this))
			.map(FavoriteFlagMapper(this))
			.subscribeBy(onError = ErrorSwallower, onNext = ChannelLoader(this))
	}

	/**
	 * A pending refresh timer is not cancelled here, so it can still set categoryState.
	 */
	fun pause() {
		updateDisposable?.dispose()
		updateDisposable = null
	}

	companion object {
		/**
		 * Matches by channel_id, so a different object with a liked id still counts as liked.
		 */
		fun containsChannel(viewModel: ChannelViewModel,
				channel: RadioBaseChannelInfo): Boolean
			= viewModel.likedChannels.map { it.channel_id }.contains(channel.channel_id)
	}

	/**
	 * Timer errors are dropped with no effect.
	 */
	object ErrorIgnorer : (Throwable) -> Unit {
		override fun invoke(it: Throwable) {}
	}
}
