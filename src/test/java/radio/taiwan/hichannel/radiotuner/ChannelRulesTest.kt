/*
 * Robolectric tests of the rules beneath the channel list, with each part called directly rather
 * than through the screen. ChannelDataLoader reuses or refetches the saved list by its date, and
 * ChannelFilter applies each category. Programme lookup depends on the stored date.
 * ChannelViewModel and RadioDataManager schedule refreshes on the computation and io schedulers.
 * Tests that replace those schedulers with a TestScheduler move time by hand, and reset restores
 * them.
 */
package radio.taiwan.hichannel.radiotuner

import android.util.Log
import app.channel.list.ChannelFilter
import app.channel.list.ChannelViewModel
import app.storage.AppPrefs
import app.util.formatDate
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import radio.data.ChannelDataLoader
import radio.data.RadioDataManager
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory
import radio.taiwan.hichannel.radiotuner.model.schema.RadioProgramEntry
import radio.taiwan.hichannel.radiotuner.model.schema.RadioProgramList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/** The rules beneath the channel list: the saved copy, the category filter, programmes, refreshes. */
@RunWith(RobolectricTestRunner::class)
class ChannelRulesTest {
    init {
        // Reading TestApp.backend only forces its initialisation before any test runs.
        TestApp.backend
    }

    /** The application's own first load runs beside each test and may save the list: it ends first. */
    @Before
    fun awaitTheFirstLoad() = TestApp.waitFor {
        ShadowLog.getLogsForTag("RadioDataManager").isNotEmpty() && AppPrefs.getLastUpdatedProgramDate() == today
    }

    /** The saved list is the app's for the tests after this one: they fetch it again. */
    @After
    fun reset() {
        RxJavaPlugins.reset()
        AppPrefs.putString("lastUpdatedProgramDateV2", "")
        // The failing-fetch test changes this property, so it is pointed back at the test backend
        // here.
        System.setProperty("radio.backend", TestApp.backend.address)
    }

    private val today = formatDate(Date())

    private fun channel(id: String, title: String, type: String) =
        RadioBaseChannelInfo(channel_id = id, channel_title = title, radio_type = type, isChannel = true)

    private fun filtered(category: RadioCategory, vararg channels: RadioBaseChannelInfo) =
        ChannelFilter(ChannelViewModel().apply { categoryState.value = category }).apply(arrayOf(*channels))
            .map { it.channel_title }

    @Test
    fun theListSavedTodayIsReusedAndAnOlderOneIsFetchedAgain() {
        // A list saved today is returned as it is, without fetching.
        AppPrefs.putString("channelsDataV2", """[{"channel_id":"1","channel_title":"Saved"}]""")
        AppPrefs.putString("lastUpdatedProgramDateV2", today)
        assertEquals(listOf("Saved"), ChannelDataLoader.apply(0).blockingFirst().map { it.channel_title })

        // An empty saved string with today's date gives an empty list, still without a fetch.
        AppPrefs.putString("channelsDataV2", "")
        assertEquals(0, ChannelDataLoader.apply(0).blockingFirst().size)

        // An old date fetches the backend's four channels and stamps today.
        AppPrefs.putString("lastUpdatedProgramDateV2", "2000-01-01")
        assertEquals(4, ChannelDataLoader.apply(0).blockingFirst().size)
        assertEquals(today, AppPrefs.getLastUpdatedProgramDate())
    }

    @Test
    fun categoriesFilterByRadioTypeAndHotFollowsTheRanks() {
        val channels = arrayOf(channel("1", "ICRT", "5"), channel("2", "飛碟電台", "4"), channel("3", "社區電台", "9"))
        // Hot reorders by rank and drops the unranked channel. All keeps the input order.
        // Favourite is empty because nothing is liked.
        assertEquals(listOf("飛碟電台", "ICRT"), filtered(RadioCategory.HOT, *channels))
        assertEquals(listOf("ICRT", "飛碟電台", "社區電台"), filtered(RadioCategory.ALL, *channels))
        assertEquals(listOf("ICRT"), filtered(RadioCategory.FOREIGN, *channels))
        assertEquals(emptyList<String>(), filtered(RadioCategory.TRAFFIC, *channels))
        assertEquals(emptyList<String>(), filtered(RadioCategory.FAVORITE, *channels))
    }

    @Test
    fun theCurrentProgrammeIsTheFirstSlotHoldingNowAndMalformedTimesAreSkipped() {
        // The first entry is passed over, and the second spans the whole day, so it holds now
        // whenever the test runs.
        val programs = arrayOf(RadioProgramEntry("xx", "yy", "Broken"), RadioProgramEntry("00;00", "24:00", "All day"))
        val channel = RadioBaseChannelInfo(programs = RadioProgramList(list = programs))
        AppPrefs.putString("lastUpdatedProgramDateV2", today)
        // The text is the name followed by the start and end times as stored.
        assertEquals("All day (00;00 - 24:00)", channel.getCurrentProgram())
        assertEquals("All day", channel.getCurrentProgramEntry()?.name)

        AppPrefs.putString("lastUpdatedProgramDateV2", "2000-01-01")
        // With a stale programme date, no current programme is given.
        assertNull(channel.getCurrentProgram())
    }

    @Test
    fun aRefreshIsScheduledForWhenTheCurrentProgrammeEnds() {
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val viewModel = ChannelViewModel()
        val now = Calendar.getInstance()
        // End is 30 minutes from now in minutes of the day. For example, 14:10 gives 880, written
        // "14:40"; minutes are not zero-padded.
        val end = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 30
        // The null entry in the list is accepted alongside the real one.
        viewModel.scheduleRefresh(listOf(RadioProgramEntry(end_time = "${end / 60}:${end % 60}"), null))
        viewModel.categoryState.value = RadioCategory.NEWS

        // At 29 minutes the category is unchanged. At 30 the refresh puts back the saved category.
        scheduler.advanceTimeBy(29, TimeUnit.MINUTES)
        assertEquals(RadioCategory.NEWS, viewModel.categoryState.value)
        scheduler.advanceTimeBy(1, TimeUnit.MINUTES)
        assertEquals(AppPrefs.getLastChannelCategory(), viewModel.categoryState.value)
    }

    @Test
    fun theRefreshLoopLoadsAgainEveryFiveMinutesEvenAfterAFailedFetch() {
        val scheduler = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        RxJavaPlugins.setIoSchedulerHandler { scheduler }
        AppPrefs.putString("lastUpdatedProgramDateV2", "2000-01-01")
        // This address cannot connect, so the first fetch fails and logs an error.
        System.setProperty("radio.backend", "http://localhost:1")
        RadioDataManager.startRefreshLoop()
        // triggerActions runs the loop's immediate first load on the test scheduler.
        scheduler.triggerActions()
        TestApp.waitFor { ShadowLog.getLogsForTag("RadioDataManager").any { it.type == Log.ERROR } }
        // After the failure the cache is emptied, and a list dated today is saved, so the next
        // load reuses it without the network.
        RadioDataManager.getChannelCache().value = emptyArray()
        AppPrefs.putString("channelsDataV2", """[{"channel_id":"1","channel_title":"Saved"}]""")
        AppPrefs.putString("lastUpdatedProgramDateV2", today)

        scheduler.advanceTimeBy(5, TimeUnit.MINUTES)
        // Five minutes later the loop has loaded again despite the earlier error, and it picked up
        // the saved list.
        assertEquals(listOf("Saved"), RadioDataManager.getChannelCache().value.map { it.channel_title })
    }
}
