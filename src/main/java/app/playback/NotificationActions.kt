package app.playback

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat

import androidx.media.session.MediaButtonReceiver

import radio.taiwan.hichannel.radiotuner.R

class NotificationActions(val context: Context) {

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Each button fires a media-button PendingIntent carrying its PlaybackStateCompat action, so
     * taps reach the session as media button events rather than direct calls.
     */
    private val playAction = f.i.a.e_2(
        R.drawable.ic_play,
        context.getString(R.string.play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = f.i.a.e_2(
        R.drawable.ic_pause,
        context.getString(R.string.pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val previousAction = f.i.a.e_2(
        R.drawable.ic_previous,
        context.getString(R.string.previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    )

    private val nextAction = f.i.a.e_2(
        R.drawable.ic_next,
        context.getString(R.string.next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    )

    /**
     * Stop is a plain PendingIntent with no icon or label, unlike the four button actions above.
     */
    private val stopAction: PendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
        context,
        PlaybackStateCompat.ACTION_STOP
    )

}
