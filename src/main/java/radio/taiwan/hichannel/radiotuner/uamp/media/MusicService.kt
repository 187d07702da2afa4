/*
 * Runs radio playback in a service and exposes it to controllers through a media session. onCreate
 * builds the session, the ExoPlayer and the preparer, and joins them with a MediaSessionConnector.
 * Play requests on the session then reach the preparer, and the player's state flows back to the
 * session. A callback on that session's own controller keeps the noisy-audio receiver and the
 * notification in step with playback. onDestroy undoes all of this, and the shared
 * CompositeDisposable ends any subscriptions added to it.
 */
package radio.taiwan.hichannel.radiotuner.uamp.media

import android.app.PendingIntent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.playback.MediaPlaybackPreparer
import app.playback.NoisyReceiver
import app.playback.NotificationActions
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import io.reactivex.disposables.CompositeDisposable
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

/**
 * The media browser service that plays the radio: its session is driven by ExoPlayer through a
 * MediaSessionConnector, and MediaPlaybackPreparer turns a play request's channel id into a stream.
 */
class MusicService : MediaBrowserServiceCompat() {

    private val disposables = CompositeDisposable()
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var preparer: MediaPlaybackPreparer
    private lateinit var noisyReceiver: NoisyReceiver
    private lateinit var notificationActions: NotificationActions

    override fun onCreate() {
        super.onCreate()
        // The session activity opens the app's launch intent, or MainActivity when the package has
        // none. Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent.
        val sessionActivity = PendingIntent.getActivity(this, 0,
            packageManager.getLaunchIntentForPackage(packageName) ?: android.content.Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivity)
            // Only an active session receives media buttons and transport controls.
            isActive = true
        }
        // Clients that connect through onGetRoot receive this token to build their controllers, so
        // it is set before anything else can reach them.
        sessionToken = mediaSession.sessionToken

        exoPlayer = ExoPlayer.Builder(this).build().apply {
            // The second argument true makes ExoPlayer handle audio focus itself.
            setAudioAttributes(AudioAttributes.Builder().setContentType(com.google.android.exoplayer2.C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(com.google.android.exoplayer2.C.USAGE_MEDIA).build(), true)
        }
        // The same HTTP factory reaches the preparer twice: once wrapped in DefaultDataSource,
        // which also reads non-HTTP URIs, and once bare. Redirects between http and https are
        // followed.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("TaiwanRadio")
            .setAllowCrossProtocolRedirects(true)
        preparer = MediaPlaybackPreparer(exoPlayer, DefaultDataSource.Factory(this, httpDataSourceFactory),
            httpDataSourceFactory, disposables)

        // The connector sends transport controls to exoPlayer and prepare requests to preparer. It
        // rebuilds the session metadata from MetadataProvider.
        MediaSessionConnector(mediaSession).apply {
            setPlayer(exoPlayer)
            setPlaybackPreparer(preparer)
            setMediaMetadataProvider(MetadataProvider())
        }

        noisyReceiver = NoisyReceiver(this, mediaSession.sessionToken)
        notificationActions = NotificationActions(this)
        // Registered on the session's own controller, so StateCallback sees every state the
        // connector publishes. It must come after the receiver and notification helpers exist,
        // because the callback uses both.
        mediaSession.controller.registerCallback(StateCallback())
    }

    /**
     * Every client gets the same root. The package and uid are not checked.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?) = BrowserRoot("root", null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // The tree is always empty, so a play request has to carry its channel id itself.
        result.sendResult(mutableListOf())
    }

    /**
     * The notification and receiver go first so nothing stays showing. Work in disposables stops
     * before the player is released, and the session is deactivated before its release.
     */
    override fun onDestroy() {
        noisyReceiver.unregister()
        notificationActions.notificationManager.cancel(NOTIFICATION_ID)
        disposables.dispose()
        mediaSession.run {
            isActive = false
            release()
        }
        exoPlayer.release()
        super.onDestroy()
    }

    /**
     * The playing channel's title, programme and art come from the play request's extras, the
     * artwork bitmap from what BitmapLoader has loaded into the preparer.
     */
    private inner class MetadataProvider : MediaSessionConnector.MediaMetadataProvider {
        override fun getMetadata(player: Player): MediaMetadataCompat {
            // When the preparer has no extras, the empty Bundle makes every string null instead of
            // throwing. The artwork may also be null until it has loaded.
            val extras = preparer.extras ?: Bundle()
            return MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, extras.getString("channel_id"))
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras.getString("channel_title"))
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, extras.getString("channel_title"))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, extras.getString("channel_program"))
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, extras.getString("channel_albumArt"))
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, preparer.artwork)
                .build()
        }
    }

    /**
     * While playing, the notification is up and unplugging headphones pauses; otherwise neither.
     */
    private inner class StateCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            when (state?.state) {
                // Buffering counts as playing, so a stalled stream keeps the receiver and the
                // notification.
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                    noisyReceiver.register()
                    notificationActions.notificationManager.notify(NOTIFICATION_ID,
                        notificationActions.buildNotification(mediaSession.sessionToken))
                }
                // Paused keeps the notification, rebuilt from the session, but drops the receiver
                // because there is nothing left to pause.
                PlaybackStateCompat.STATE_PAUSED -> {
                    noisyReceiver.unregister()
                    notificationActions.notificationManager.notify(NOTIFICATION_ID,
                        notificationActions.buildNotification(mediaSession.sessionToken))
                }
                else -> {
                    // Stopped, none, error and a null state all land here. unregister is called
                    // even when nothing was registered, for example after a pause, and again in
                    // onDestroy.
                    noisyReceiver.unregister()
                    notificationActions.notificationManager.cancel(NOTIFICATION_ID)
                }
            }
        }
    }

    companion object {
        /**
         * One id shared by every notify and cancel, so each update replaces the same notification.
         */
        const val NOTIFICATION_ID = 0xb339
    }
}
