/*
 * Connects a media session to ExoPlayer for radio channels chosen by media ID. A prepare request
 * clears the old artwork, starts an artwork load through BitmapLoader and logs an analytics event.
 * It then fetches channel info through RadioRepository, resolves the stream address through
 * StreamResolver and passes the result to playUrl on the main thread. playUrl chooses an HLS or
 * progressive source by looking at the address. Every subscription goes into the shared
 * CompositeDisposable, so disposing it cancels pending fetches and artwork loads.
 */
package app.playback

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.HttpDataSource

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import app.storage.AppPrefs
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

import radio.data.RadioRepository
import radio.data.RadioDataManager
import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.model.schema.RadioChannelInfo

class MediaPlaybackPreparer constructor(
    private val exoPlayer: ExoPlayer,
    private val dataSourceFactory: DataSource.Factory,
    private val httpDataSourceFactory: HttpDataSource.Factory,
    private val compositeDisposable: CompositeDisposable
) : MediaSessionConnector.PlaybackPreparer {

    private var channelInfo: RadioBaseChannelInfo? = null
    private var userAgent: String = ""
    private var mediaId: String = ""
    var extras: Bundle? = null
    /**
     * BitmapLoader writes this when the image arrives, and each new prepare request resets it to
     * null first.
     */
    var artwork: Bitmap? = null

    /**
     * Only the two media-ID actions are reported as supported; the URI and search callbacks below
     * just log.
     */
    override fun getSupportedPrepareActions(): Long =
        PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID

    /**
     * Returning false tells the connector that the custom command was not handled here.
     */
    override fun onCommand(player: Player, command: String, extras: Bundle?, callback: ResultReceiver?): Boolean {
        // noop
        return false
    }

    override fun onPrepare(playWhenReady: Boolean) {
        Log.d("UampPlaybackPreparer", "onPrepare")
    }

    override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromMediaId ${mediaId}")
        artwork = null
        if (mediaId != null) {
            userAgent = AppPrefs.getLastUpdatedProgramDate()

            this.mediaId = mediaId
            channelInfo = RadioDataManager.findChannel(this.mediaId)
            this.extras = extras
            // The artwork load starts on the main thread, and a missing channel_albumArt extra
            // gives an empty url.
            Observable.just(0).observeOn(AndroidSchedulers.mainThread())
                .subscribe(BitmapLoader<Any>(this, extras?.getString("channel_albumArt").orEmpty())).addTo(compositeDisposable)
            FirebaseAnalytics.getInstance(OneApplication.getApp()).logEvent("play_${mediaId}", Bundle())
            // In the fetch below, a fetchChannelInfo failure is replaced by a stream that waits
            // 1500 ms and then fails through PlaybackErrorMapper, and retry(3) resubscribes. Up to
            // four fetches therefore run about 1.5 s apart before onError. Errors from
            // StreamResolver come after the retry and reach onError at once. onError passes the
            // literal m3u, which takes the HLS branch of playUrl.
            Log.d("UampPlaybackPreparer", "playing mediaId=$mediaId")

            // resolve the channel's stream url, then start playback on the main thread
            compositeDisposable.add(
                RadioRepository.fetchChannelInfo(mediaId)
                    .onErrorResumeNext(
                        Observable.just(RadioChannelInfo("", "", "", ""))
                            .delay(1500L, TimeUnit.MILLISECONDS)
                            .map(PlaybackErrorMapper)
                    )
                    .retry(3L)
                    .flatMap(StreamResolver, false, Int.MAX_VALUE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            Log.e("UampPlaybackPreparer", "onError ${it}")
                            playUrl("m3u")
                        },
                        onNext = {
                            Log.d("UampPlaybackPreparer", "onNext ---  ${it}")
                            playUrl(it.url())
                        }
                    )
            )
        }
    }

    override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromUri")
    }

    override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        Log.d("UampPlaybackPreparer", "onPrepareFromSearch")
    }

    fun playUrl(url: String) {
        // Any url containing m3u, such as a .m3u8 playlist, goes to the HLS source over
        // dataSourceFactory; everything else is read progressively over httpDataSourceFactory.
        if (url.contains("m3u")) {
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url))
            exoPlayer.prepare(mediaSource)
        } else {
            val progressiveMediaSource = ProgressiveMediaSource.Factory(
                httpDataSourceFactory,
                DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy())
                .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                .createMediaSource(MediaItem.fromUri(url))
            exoPlayer.prepare(progressiveMediaSource)
        }
        // Playback starts as soon as the player is ready, whatever playWhenReady value the session
        // passed in.
        exoPlayer.playWhenReady = true
    }
}
