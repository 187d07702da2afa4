package radio.taiwan.hichannel.radiotuner

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    init {
        TestApp.backend
    }

    @Test
    fun tappingARowPlaysItsStream() {
        val activity = TestApp.launchWithChannels()
        val row = TestApp.rows(activity)[2]
        MediaControllerCompat.getMediaController(activity).registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) { println("cb $state") }
        })
        row.findViewById<View>(R.id.layout_middle).performClick()
        TestApp.waitFor(20) {
            val state = MediaControllerCompat.getMediaController(activity)?.playbackState?.state
            println("state $state")
            state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.player_panel).visibility)
        println(activity.findViewById<TextView>(R.id.player_title).text)
        println(activity.findViewById<TextView>(R.id.player_subtitle).text)
    }
}
