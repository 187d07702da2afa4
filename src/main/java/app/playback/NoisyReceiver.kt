/*
 * Pauses the media session through its transport controls when the system reports that audio is
 * becoming noisy, for example when headphones are unplugged. register and unregister switch the
 * listening on and off.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

class NoisyReceiver(
    val context: Context,
    sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {

    private val filter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * This flag guards both calls, so a repeated register or unregister does nothing;
     * unregistering a receiver that is not registered would throw.
     */
    private var registered = false
    private val controller = MediaControllerCompat(context, sessionToken)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            // audio output became noisy: hand it to the media session
            controller.transportControls.pause()
        }
    }

    fun register() {
        if (!registered) {
            context.registerReceiver(this, filter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }
}
