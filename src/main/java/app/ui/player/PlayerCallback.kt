/*
 * Keeps the player UI in step with the media session. Metadata changes update the title and
 * subtitle, and playback state changes drive the panel's visibility, the play button icon, the
 * audio animation and the channel list. An error state shows a failure dialog, hides the panel,
 * stops transport, logs an analytics event and returns early. Playing or buffering also consumes
 * the activity's ad-request flag, which is set when a channel is chosen, so ads load once for each
 * selection.
 */
package app.ui.player

import ads.admob.observable.AdUnitConfig
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.storage.AppPrefs
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.view.IconicsImageView
import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.R
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

class PlayerCallback(
    val activity: MainActivity,
    private val pauseIcon: IconicsDrawable,
    private val playIcon: IconicsDrawable
    ) : MediaControllerCompat.Callback() {

    override fun onMetadataChanged(metadata: MediaMetadataCompat) {
        // Album feeds the subtitle line and title feeds the main line; a missing key gives null,
        // which shows as empty text.
        val subTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM)
        val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        activity.findViewCached<TextView>(R.id.player_subtitle).text = subTitle
        activity.findViewCached<TextView>(R.id.player_title).text = title
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        when (state.state) {
            // Error is handled first and returns, so it never reaches the shared visibility and
            // adapter update below.
            PlaybackStateCompat.STATE_ERROR -> {
                MaterialDialog(activity).show {
                    title(R.string.play_fail_title)
                    message(R.string.play_fail_msg)
                }
                activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility = View.GONE
                activity.findViewCached<RelativeLayout>(R.id.playerBottom).visibility =
                        activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility
                MediaControllerCompat.getMediaController(activity).let {
                    // Any exception from stopping is swallowed so the panel stays hidden and the
                    // analytics event is still logged.
                    try {
                        it.transportControls.stop()
                    } catch (e: Throwable) {
                    }
                }
                // The event name embeds the last active channel; for example, if it is 12 the
                // event is play_error_12.
                FirebaseAnalytics.getInstance(OneApplication.getApp()).logEvent("play_error_${AppPrefs.lastActiveChannel}", Bundle())
                return
            }
        }

        val playerPanelVisible = when (state.state) {
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_PAUSED,
            PlaybackStateCompat.STATE_BUFFERING -> true
            else -> false
        }
        // The panel is shown only when it is not already visible, so repeated state updates don't
        // reset its visibility.
        if (playerPanelVisible &&
            activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility != View.VISIBLE) {
            activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility = View.VISIBLE
            activity.findViewCached<RelativeLayout>(R.id.playerBottom).visibility =
                    activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility
        }
        if (playerPanelVisible) {
            if (state.state == PlaybackStateCompat.STATE_PLAYING ||
                state.state == PlaybackStateCompat.STATE_BUFFERING) {

                // The flag makes ads load only on the first playing or buffering state after a
                // selection; it is cleared below, so later buffering cycles don't reload them.
                if (activity.adRequested.get()) {
                    activity.loadInterstitialAd()
                    activity.loadAds(AdUnitConfig.playbackIds)
                }
                activity.findViewCached<IconicsImageView>(R.id.play_button).icon = pauseIcon
                activity.findViewCached<LottieAnimationView>(R.id.playerAudioView).playAnimation()
                // Runs on every playing or buffering update, not only the first.
                activity.showRateDialog()
                activity.adRequested.set(false)
            } else {
                activity.findViewCached<IconicsImageView>(R.id.play_button).icon = playIcon
                activity.findViewCached<LottieAnimationView>(R.id.playerAudioView).pauseAnimation()
            }
        } else {
            // Among the remaining states only NONE hides the panel; stopped and others keep the
            // current UI, though the adapter still receives the state.
            when (state.state) {
                PlaybackStateCompat.STATE_NONE -> {
                    activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility = View.GONE
                    activity.findViewCached<RelativeLayout>(R.id.playerBottom).visibility =
                            activity.findViewCached<ConstraintLayout>(R.id.player_panel).visibility
                    activity.findViewCached<LottieAnimationView>(R.id.playerAudioView).pauseAnimation()
                }
            }
        }

        // Reached for every state except error.
        activity.channelAdapter.playbackState = state
        activity.channelAdapter.refreshSignal.signal()
    }
}
