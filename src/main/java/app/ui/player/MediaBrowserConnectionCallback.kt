/*
 * Handles the connection to the media browser service. On success it builds a media controller
 * from the session token, registers the activity's controller callback on it, installs it on the
 * activity and marks the connection state true. It then rebuilds the player UI from any playback
 * already in progress, so the panel, the play or pause icon, the metadata and the channel list
 * match the session on reconnect. A failed connection is only logged.
 */
package app.ui.player

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import radio.taiwan.hichannel.radiotuner.R
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

class MediaBrowserConnectionCallback(
    val activity: MainActivity,
    private val pauseIcon: IconicsDrawable,
    private val playIcon: IconicsDrawable
    ) : MediaBrowserCompat.ConnectionCallback() {
    override fun onConnected() {
        // Registering the activity's callback here means state and metadata changes after this
        // one-time sync reach it.
        val mediaController = MediaControllerCompat(activity, activity.mediaBrowser.sessionToken).apply {
            registerCallback(activity.mediaControllerCallback)
        }

        MediaControllerCompat.setMediaController(activity, mediaController)
        activity.isConnectedState.value = true
        // Reads the framework-level controller the activity now holds and converts its state to
        // the compat type.
        val playbackState = activity.mediaController.playbackState
        val state = PlaybackStateCompat.fromPlaybackState(playbackState)
        val isPlaying = (state.state == PlaybackStateCompat.STATE_PLAYING ||
                state.state == PlaybackStateCompat.STATE_BUFFERING)
        // Only paused, playing or buffering restore the panel; stopped, none or error leave the UI
        // untouched and the adapter is not updated.
        if (state.state == PlaybackStateCompat.STATE_PAUSED || isPlaying) {
            activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility = View.VISIBLE
            activity.findViewCached<RelativeLayout>(R.id.playerBottom).visibility =
                activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility
            if (state.state == PlaybackStateCompat.STATE_PLAYING ||
                state.state == PlaybackStateCompat.STATE_BUFFERING) {

                activity.findViewCached<IconicsImageView>(R.id.play_button).icon = pauseIcon
                activity.findViewCached<LottieAnimationView>(R.id.playerAudioView).playAnimation()
            } else {
                activity.findViewCached<IconicsImageView>(R.id.play_button).icon = playIcon
                activity.findViewCached<LottieAnimationView>(R.id.playerAudioView).pauseAnimation()
            }
            activity.updatePlayerInfo(MediaMetadataCompat.fromMediaMetadata(activity.mediaController.metadata))

            activity.channelAdapter.playbackState = state
            activity.channelAdapter.refreshSignal.signal()
        }
    }

    override fun onConnectionFailed() {
        Log.d("MainActivityTAG", "Connection Failed")
    }
}
