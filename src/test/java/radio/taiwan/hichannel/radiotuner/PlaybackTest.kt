/*
 * Robolectric tests of playing a channel end to end. Most tests launch MainActivity against the
 * local backend, tap a channel row, and poll the activity's media controller with TestApp.waitFor
 * until the state changes or a dialog appears. The controller sees MusicService's session through
 * the LinkedMediaSession shadows, and tests reach the service's player and preparer by reflection.
 * The last three tests call the repository, StreamResolver and MediaPlaybackPreparer directly,
 * without the UI.
 */
package radio.taiwan.hichannel.radiotuner

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import app.playback.MediaPlaybackPreparer
import app.playback.StreamResolver
import app.storage.AppPrefs
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import radio.data.RadioDataManager
import radio.data.RadioRepository
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo
import radio.taiwan.hichannel.radiotuner.ui.MainActivity
import java.lang.reflect.Proxy

/** Playing a channel through MusicService, the player panel and the notification. */
@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    init {
        // Reading the lazy property starts the backend on first use and sets the radio.backend
        // system property; later reads reuse the same server.
        TestApp.backend
    }

    /**
     * Null while the controller has no playback state, so neither STATE_ comparison holds then.
     */
    private fun state(activity: MainActivity) = MediaControllerCompat.getMediaController(activity).playbackState?.state

    /** Under Robolectric the sound is played at once, so a live stream keeps buffering. */
    private fun playing(activity: MainActivity) =
        state(activity) == PlaybackStateCompat.STATE_PLAYING || state(activity) == PlaybackStateCompat.STATE_BUFFERING

    /** Taps the row of [title] and waits until the session plays. */
    private fun play(title: String): MainActivity {
        val activity = TestApp.launchWithChannels()
        // first() throws NoSuchElementException when no row on screen carries the title, since
        // rows() returns only laid-out child views.
        TestApp.rows(activity).first { it.findViewById<TextView>(R.id.channel_name)?.text == title }
            .findViewById<View>(R.id.layout_middle).performClick()
        TestApp.waitFor(20) { playing(activity) }
        return activity
    }

    /**
     * The player of the MusicService that TestApp created last, read from its private exoPlayer
     * field.
     */
    private fun exoPlayer() = ReflectionHelpers.getField<ExoPlayer>(TestApp.service, "exoPlayer")

    @Test
    fun tappingAChannelPlaysItsStreamAndFillsThePlayerPanel() {
        val activity = play("News98 新聞台")
        assertEquals("205", AppPrefs.lastActiveChannel)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.player_panel).visibility)
        assertEquals("News98 新聞台", activity.findViewById<TextView>(R.id.player_title).text.toString())
        assertEquals(TestApp.backend.address + "/live/tone.wav",
            exoPlayer().currentMediaItem!!.localConfiguration!!.uri.toString())
        // The metadata reaches the activity's controller through LinkedMediaSession's setMetadata
        // shadow.
        val metadata = MediaControllerCompat.getMediaController(activity).metadata
        assertEquals("News98 新聞台", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("新聞線上", metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
    }

    @Test
    fun thePlayButtonPausesAndPlaysAndAReconnectRestoresThePanel() {
        val activity = play("飛碟電台")
        activity.findViewById<View>(R.id.play_button).performClick()
        TestApp.waitFor { state(activity) == PlaybackStateCompat.STATE_PAUSED }
        activity.findViewById<View>(R.id.play_button).performClick()
        TestApp.waitFor { playing(activity) }

        // newService = false keeps the running MusicService, so the new activity binds to a
        // session that is already playing. It must rebuild its panel from that session's state and
        // metadata.
        val again = TestApp.controller(newService = false).setup().get()
        TestApp.waitFor { again.findViewById<View>(R.id.player_panel).visibility == View.VISIBLE }
        assertEquals("飛碟電台", again.findViewById<TextView>(R.id.player_title).text.toString())
    }

    @Test
    fun aChannelWithNoStreamEndsInThePlayFailDialog() {
        val activity = TestApp.launchWithChannels()
        TestApp.rows(activity).first { it.findViewById<TextView>(R.id.channel_name)?.text == "ICRT" }
            .findViewById<View>(R.id.layout_middle).performClick()
        // Any MaterialDialog counts and its text is not checked; the wait allows thirty seconds.
        TestApp.waitFor(30) { ShadowDialog.getLatestDialog() is MaterialDialog }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.player_panel).visibility)
    }

    @Test
    fun whilePlayingTheNotificationIsUpAndUnpluggingHeadphonesPauses() {
        val activity = play("News98 新聞台")
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(listOf("上一台", "暫停", "下一台"), notification.actions.map { it.title.toString() })
        // preparer is MusicService's private MediaPlaybackPreparer; the wait ends once its artwork
        // is set.
        TestApp.waitFor { ReflectionHelpers.getField<MediaPlaybackPreparer>(TestApp.service, "preparer").artwork != null }

        // Android sends this broadcast when audio is about to move from headphones to the speaker;
        // the service must answer it by pausing.
        activity.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        TestApp.waitFor { state(activity) == PlaybackStateCompat.STATE_PAUSED }
    }

    @Test
    fun aCachedStreamingUrlIsUsedWithoutALookup() {
        // The cached URL uses the reserved .invalid domain, which never resolves, so the assertion
        // holds only if fetchChannelInfo returns the cached streaming_url as is.
        RadioDataManager.getChannelCache().value =
            arrayOf(RadioBaseChannelInfo(channel_id = "1", streaming_url = "http://unreachable.invalid/live"))
        assertEquals("http://unreachable.invalid/live", RadioRepository.fetchChannelInfo("1").blockingFirst().url())
    }

    @Test
    fun streamRcsAddressesResolveToWhereTheyRedirect() {
        val address = TestApp.backend.address
        // The backend answers any stream.rcs path with a 302 whose Location is its /live/ path
        // with the same file name, so resolving must follow that redirect.
        val resolved = StreamResolver.apply(RadioChannelInfo("$address/stream.rcs/tone.wav", "", "", "")).blockingFirst()
        assertEquals("$address/live/tone.wav", resolved.url())
    }

    @Test
    fun m3uAddressesPlayAsHlsAndOthersAsProgressive() {
        val prepared = mutableListOf<MediaSource>()
        // A dynamic proxy implements ExoPlayer. It records each MediaSource passed to prepare and
        // returns null from every call.
        val player = Proxy.newProxyInstance(ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, args ->
            if (method.name == "prepare") prepared += args[0] as MediaSource
            null
        } as ExoPlayer
        val http = DefaultHttpDataSource.Factory()
        val preparer = MediaPlaybackPreparer(player, http, http, CompositeDisposable())
        preparer.playUrl("http://radio.invalid/live.m3u8")
        preparer.playUrl("http://radio.invalid/live.mp3")
        // prepared keeps call order: index 0 is the m3u8 address and index 1 the mp3 one.
        assertTrue(prepared[0] is HlsMediaSource)
        assertTrue(prepared[1] is ProgressiveMediaSource)
    }
}
