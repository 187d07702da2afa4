/*
 * Builds the playback notification from a media session's current metadata and state. The button
 * intents are created once per instance, and each sends a media button event through
 * MediaButtonReceiver. buildNotification reads the session afresh on every call, so a notification
 * shows the session only as it was at that call.
 */
package app.playback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver

import radio.taiwan.hichannel.radiotuner.R

class NotificationActions(val context: Context) {

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Play and pause share action slot 1 of the notification, and buildNotification picks one of
     * them.
     */
    private val playAction = NotificationCompat.Action(
        R.drawable.ic_play,
        context.getString(R.string.play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val previousAction = NotificationCompat.Action(
        R.drawable.ic_previous,
        context.getString(R.string.previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    )

    private val nextAction = NotificationCompat.Action(
        R.drawable.ic_next,
        context.getString(R.string.next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    )

    /**
     * This is a bare PendingIntent rather than an action, since it serves only the cancel button
     * and swipe dismissal.
     */
    private val stopAction: PendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
        context,
        PlaybackStateCompat.ACTION_STOP
    )

    /**
     * The media notification of the session's current channel, with pause while playing and play
     * otherwise; dismissing it stops playback.
     */
    fun buildNotification(sessionToken: MediaSessionCompat.Token): Notification {
        val controller = MediaControllerCompat(context, sessionToken)
        val description = controller.metadata?.description
        val state = controller.playbackState?.state
        // Buffering counts as playing, so the pause button stays shown while the stream loads; a
        // null state shows play.
        val playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
        // Notification channels exist only from API 26; the channel is created once, with low
        // importance so updates make no sound.
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_play)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setLargeIcon(description?.iconBitmap)
            .setContentIntent(controller.sessionActivity)
            .addAction(previousAction)
            .addAction(if (playing) pauseAction else playAction)
            .addAction(nextAction)
            .setStyle(MediaStyle().setMediaSession(sessionToken).setShowActionsInCompactView(1)
                .setShowCancelButton(true).setCancelButtonIntent(stopAction))
            .setDeleteIntent(stopAction)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    companion object {
        const val CHANNEL_ID = "radio_playback"
    }
}
