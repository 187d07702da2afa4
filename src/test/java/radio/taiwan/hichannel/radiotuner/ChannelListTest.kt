/*
 * Robolectric tests of the main screen, driven through MainActivity after TestApp has loaded the
 * backend's channels. They check the order of the hot list, the category dialog, liking from the
 * left action, the programme dialog from the right action, and pull-to-refresh. Assertions read
 * the adapter items, the row views and the AppPrefs values that the screen saves. Waits are needed
 * wherever the screen updates asynchronously.
 */
package radio.taiwan.hichannel.radiotuner

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.AppPrefs
import app.ui.player.RefreshListener
import app.util.formatDate
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.IconicsImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import radio.taiwan.hichannel.radiotuner.list.ChannelAdapter
import radio.taiwan.hichannel.radiotuner.list.ProgramAdapter
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory
import radio.taiwan.hichannel.radiotuner.ui.MainActivity
import java.util.Date

/** The main screen: the channel list, categories, favourites, schedules, refreshes. */
@RunWith(RobolectricTestRunner::class)
class ChannelListTest {
    init {
        // Reading TestApp.backend only forces its initialisation before any test runs.
        TestApp.backend
    }

    /**
     * Adapter items are triples whose first part is the channel and whose third is the view type.
     * The ad card and footer rows have empty titles.
     */
    private fun titles(activity: MainActivity) = activity.channelAdapter.items.map { it.first.channel_title }

    /**
     * first throws when no row has that title.
     */
    private fun row(activity: MainActivity, title: String) =
        TestApp.rows(activity).first { it.findViewById<TextView>(R.id.channel_name)?.text == title }

    private fun dialogList(): RecyclerView = (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().also {
        // The dialog's list is measured and laid out by hand at 800 by 1600 so that it has child
        // views to inspect.
        it.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 800, 1600)
    }

    @Test
    fun theHotListShowsRankedChannelsWithTheirProgrammeBetweenTheAdCardAndTheFooter() {
        val activity = TestApp.launchWithChannels()
        // The ad card comes first and the footer last, with the ranked channels between them.
        assertEquals(listOf("", "飛碟電台", "News98 新聞台", "ICRT", ""), titles(activity))
        assertEquals(ChannelAdapter.ViewType.INTERNAL_AD_CARD, activity.channelAdapter.items.first().third)
        assertEquals(ChannelAdapter.ViewType.FOOTER, activity.channelAdapter.items.last().third)
        // Index 2 is the second channel, because index 0 is the ad card.
        val current = activity.channelAdapter.items[2].first.getCurrentProgram()
        assertEquals(true, current?.startsWith("新聞線上"))
        assertEquals(current, row(activity, "News98 新聞台").findViewById<TextView>(R.id.channel_current_program).text.toString())
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        // A successful load stamps today's date in the same format that formatDate gives.
        assertEquals(formatDate(Date()), AppPrefs.getLastUpdatedProgramDate())
    }

    @Test
    fun theCategoryDialogChecksTheCurrentCategoryAndFiltersStoresAndNamesTheChosenOne() {
        val activity = TestApp.launchWithChannels()
        activity.findViewById<View>(R.id.channel_group_button).performClick()
        val list = dialogList()
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Only the current category's checkbox is visible. The hot category is the default.
        val checked = rows.filter { it.findViewById<View>(R.id.category_checkbox).visibility == View.VISIBLE }
        assertEquals(listOf("熱門排行"), checked.map { it.findViewById<TextView>(R.id.category_name).text.toString() })

        // Picking the news category leaves its one channel, closes the dialog, renames the button
        // and saves the choice.
        rows.first { it.findViewById<TextView>(R.id.category_name).text == "新聞" }.performClick()
        TestApp.waitFor { titles(activity) == listOf("", "News98 新聞台", "") }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("新聞", activity.findViewById<TextView>(R.id.channel_group_text).text.toString())
        assertEquals(RadioCategory.NEWS, AppPrefs.getLastChannelCategory())
    }

    @Test
    fun theLeftActionLikesAndUnlikesAChannelAndFavoritesListsTheLikedOnes() {
        val activity = TestApp.launchWithChannels()
        row(activity, "ICRT").findViewById<View>(R.id.layout_left_action).performClick()
        val star = row(activity, "ICRT").findViewById<IconicsImageView>(R.id.layout_left_action_favorite_icon)
        assertEquals(GoogleMaterial.Icon.gmd_star, (star.icon as IconicsDrawable).icon)
        // The star changes at once, but the liked list is saved asynchronously, hence the wait.
        TestApp.waitFor { AppPrefs.likedChannels.map { it.channel_id } == listOf("370") }

        AppPrefs.setLastChannelCategory(RadioCategory.FAVORITE)
        // Favourites are shown by setting the view model's state directly, with the saved category
        // set to match.
        activity.viewModel.categoryState.value = RadioCategory.FAVORITE
        TestApp.waitFor { titles(activity) == listOf("", "ICRT", "") }
        // Lays the list out again so that the favourites row exists before it is clicked.
        TestApp.layout(activity)
        row(activity, "ICRT").findViewById<View>(R.id.layout_left_action).performClick()
        // Unliking from favourites removes the row, leaving only the ad card and the footer.
        TestApp.waitFor { titles(activity) == listOf("", "") }
        assertEquals(emptyList<String>(), AppPrefs.likedChannels.map { it.channel_id })
    }

    @Test
    fun theRightActionShowsTheChannelsProgrammes() {
        val activity = TestApp.launchWithChannels()
        row(activity, "飛碟電台").findViewById<View>(R.id.layout_right_action).performClick()
        val programs = (dialogList().adapter as ProgramAdapter).programs
        // Programmes come as name and time-range pairs in schedule order.
        assertEquals(listOf("飛碟早餐" to "00:00-12:00", "飛碟晚餐" to "12:00-24:00"), programs)
    }

    @Test
    fun pullingTheListDownFetchesItAgain() {
        val activity = TestApp.launchWithChannels()
        val refreshLayout = activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // The listener is read from SwipeRefreshLayout's private field to check that it is the
        // shared RefreshListener object.
        val listener = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refreshLayout, "mListener")
        assertSame(RefreshListener, listener)
        // An old date makes the refresh fetch again instead of reusing the saved list. The wait
        // ends once today's date is stamped.
        AppPrefs.putString("lastUpdatedProgramDateV2", "2000-01-01")
        listener.onRefresh()
        TestApp.waitFor { AppPrefs.getLastUpdatedProgramDate() == formatDate(Date()) }
    }
}
