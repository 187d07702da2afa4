package radio.taiwan.hichannel.radiotuner

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.PlaybackState
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/**
 * Robolectric does not hand a media session's state and metadata to the controllers of its token,
 * as Android's session service does; this shadow and the next one do (see robolectric.properties).
 */
@Implements(MediaSession::class)
class LinkedMediaSession : ShadowMediaSession() {
    @RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun setPlaybackState(state: PlaybackState?) {
        states[session.sessionToken] = state
        LinkedMediaController.of(session.sessionToken).forEach { it.executeOnPlaybackStateChanged(state) }
    }

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        metadatas[session.sessionToken] = metadata
        LinkedMediaController.of(session.sessionToken).forEach { it.executeOnMetadataChanged(metadata) }
    }

    companion object {
        val states = HashMap<MediaSession.Token, PlaybackState?>()
        val metadatas = HashMap<MediaSession.Token, MediaMetadata?>()
    }
}

@Implements(MediaController::class)
class LinkedMediaController : ShadowMediaController() {
    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        controllers += token to this
        setPlaybackState(LinkedMediaSession.states[token])
        setMetadata(LinkedMediaSession.metadatas[token])
    }

    companion object {
        private val controllers = mutableListOf<Pair<MediaSession.Token, LinkedMediaController>>()
        fun of(token: MediaSession.Token) = controllers.filter { it.first == token }.map { it.second }
    }
}
