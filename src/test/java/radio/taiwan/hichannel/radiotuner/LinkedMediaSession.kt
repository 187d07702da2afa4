/*
 * Three static maps keyed by the session token join the shadows. The session shadow stores its
 * latest state, metadata, and callback with handler there. Each controller shadow registers under
 * its token, and the transport controls shadow looks its controller's token back up. State reaches
 * controllers built earlier by a push and controllers built later by a read in their constructor,
 * so creation order does not matter. Commands go the other way, posted to the session's handler.
 */
package radio.taiwan.hichannel.radiotuner

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric does not link a media session with the controllers of its token, as Android's session
 * service does: these shadows hand the session's state and metadata to the controllers, and the
 * controllers' transport controls to the session's callback (see robolectric.properties).
 */
@Implements(MediaSession::class)
class LinkedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun setPlaybackState(state: PlaybackState?) {
        // Stored before the push so that controllers built afterwards start from it.
        states[session.sessionToken] = state
        LinkedMediaController.of(session.sessionToken).forEach { it.executeOnPlaybackStateChanged(state) }
    }

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        metadatas[session.sessionToken] = metadata
        LinkedMediaController.of(session.sessionToken).forEach { it.executeOnMetadataChanged(metadata) }
    }

    @Implementation
    protected fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // A null handler means the main looper, so the callback runs only when a test idles that
        // looper, as TestApp.waitFor does.
        callbacks[session.sessionToken] = callback to (handler ?: Handler(Looper.getMainLooper()))
    }

    companion object {
        val callbacks = HashMap<MediaSession.Token, Pair<MediaSession.Callback?, Handler>>()
        val states = HashMap<MediaSession.Token, PlaybackState?>()
        val metadatas = HashMap<MediaSession.Token, MediaMetadata?>()
    }
}

@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    @RealObject
    private lateinit var controller: MediaController

    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        controllers += token to this
        tokens[controller] = token
        // Replays what the session set earlier; each value is null where the session has set
        // nothing yet.
        setPlaybackState(LinkedMediaSession.states[token])
        setMetadata(LinkedMediaSession.metadatas[token])
    }

    companion object {
        private val controllers = mutableListOf<Pair<MediaSession.Token, LinkedMediaController>>()
        val tokens = HashMap<MediaController, MediaSession.Token>()
        /**
         * Matches tokens by equality and keeps creation order; an unknown token gives an empty
         * list, so the session then notifies nobody.
         */
        fun of(token: MediaSession.Token) = controllers.filter { it.first == token }.map { it.second }
    }
}

@Implements(MediaController.TransportControls::class)
class LinkedTransportControls {
    @RealObject
    private lateinit var controls: MediaController.TransportControls

    private fun send(action: MediaSession.Callback.() -> Unit) {
        // Reads the enclosing MediaController of this inner-class instance from its this$0 field.
        val controller = ReflectionHelpers.getField<MediaController>(controls, "this\$0")
        // Does nothing when the controller's token is unknown or its session never set a callback.
        val (callback, handler) = LinkedMediaSession.callbacks[LinkedMediaController.tokens[controller]] ?: return
        // Posted rather than called, so the command runs later on the session's handler.
        handler.post { callback?.action() }
    }

    @Implementation
    protected fun play() = send { onPlay() }

    @Implementation
    protected fun pause() = send { onPause() }

    @Implementation
    protected fun stop() = send { onStop() }

    @Implementation
    protected fun playFromMediaId(mediaId: String, extras: Bundle?) = send { onPlayFromMediaId(mediaId, extras) }
}
