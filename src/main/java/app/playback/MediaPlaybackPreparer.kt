package app.playback

import a.h.b.a.g1.s
import a.h.b.a.g1.t
import a.h.b.a.k0
import a.h.b.a.r
import a.h.b.a.w
import a.h.b.b.f.a.vr1

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import app.storage.AppPrefs
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import radio.data.RadioData
import radio.data.RadioDataManager
import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

class MediaPlaybackPreparer constructor(
    private val exoPlayer: w,
    private val dataSourceFactory: a.h.b.a.g1.j_2.a_2,
    private val httpDataSourceFactory: s,
    private val compositeDisposable: g.b.i.a_2
) : a.h.b.a.x0.a.a_2.g_2 {

    private var channelInfo: RadioBaseChannelInfo? = null
    private var userAgent: String = ""
    private var mediaId: String = ""
    private var extras: Bundle? = null
    var artwork: Bitmap? = null

    /**
     * Only media-id prepare and play are advertised; the uri and search callbacks below only log.
     */
    override fun a(): Long =
        PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID

    override fun a(player: k0?, dispatcher: r?, command: String?, extras: Bundle?, callback: ResultReceiver?): Boolean {
        // noop
        return false
    }

    override fun a(playWhenReady: Boolean) {
        Log.d("UampPlaybackPreparer", "onPrepare")
    }

    override fun a(mediaId: String?, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromMediaId ${mediaId}")
        // Cleared before the null check, so even a null mediaId drops the previous channel's
        // artwork.
        artwork = null
        if (mediaId != null) {
            userAgent = AppPrefs.lastUpdatedProgramDate

            this.mediaId = mediaId
            channelInfo = RadioDataManager.findChannel(this.mediaId)
            this.extras = extras
            // The event name is built from the id, e.g. mediaId "abc" logs "play_abc".
            FirebaseAnalytics.getInstance(OneApplication.appContext()).logEvent("play_${mediaId}", Bundle())
            Log.d("UampPlaybackPreparer", "playing mediaId=$mediaId")

            // resolve the channel's stream url, then start playback on the main thread
            vr1.a(
                RadioData.getChannelInfo(mediaId)
                    .a(
                        g.b.b.b(RadioChannelInfo("", "", "", ""))
                            .a(1500L, TimeUnit.MILLISECONDS)
                            .a(PlaybackErrorMapper)
                    )
                    .a(3L)
                    .a(StreamResolver, false, Int.MAX_VALUE)
                    .a(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            Log.e("UampPlaybackPreparer", "onError ${it}")
                            playUrl("m3u")
                        },
                        onNext = {
                            Log.d("UampPlaybackPreparer", "onNext ---  ${it}")
                            playUrl(it.url())
                        }
                    ),
                compositeDisposable
            )
        }
    }

    override fun a(uri: Uri?, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromUri")
    }

    override fun b(query: String?, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromSearch")
    }

    /**
     * The format is picked by substring: any url containing "m3u", such as ".../live.m3u8", goes
     * to HLS; everything else is progressive.
     */
    fun playUrl(url: String) {
        // The onError path passes the literal "m3u", so it also lands here, with "m3u" itself
        // parsed as the uri.
        if (url.contains("m3u")) {
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(url))
            exoPlayer.a(mediaSource)
        } else {
            val progressiveMediaSource = a.h.b.a.c1.w(
                Uri.parse(url),
                httpDataSourceFactory,
                a.h.b.a.y0.e_2(),
                t(),
                null,
                1048576,
                null
            )
            exoPlayer.a(progressiveMediaSource)
        }
        exoPlayer.a(true)
    }
}
