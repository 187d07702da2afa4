/*
 * Runs the radio tuner's main screen: a swipe-to-refresh channel list, a bottom player panel, a
 * channel-group picker, program dialogs and banner and interstitial ads. onCreate builds the play
 * and pause icons, the controller and connection callbacks and a MediaBrowserCompat bound to
 * MusicService, then subscribes to the view model's channel and category streams to fill the
 * adapter and toolbar label. onStart connects the browser and onStop unregisters the controller
 * callback and disconnects it. playChannel sends its play request only once isConnectedState emits
 * true. Subscriptions collect in disposables and end in onDestroy, while bannerAd and
 * interstitialAd keep the ad now shown so it can be released when replaced.
 */
package radio.taiwan.hichannel.radiotuner.ui

import app.util.openStorePage
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateUtils
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.view.IconicsImageView
import ads.admob.observable.AdUnitConfig
import ads.admob.observable.AdHolder
import common.core.app.feature.ads.AdLoader
import ads.admob.observable.AdLoadState
import app.storage.AppPrefs
import app.network.ObservableValue
import app.ui.player.MediaBrowserConnectionCallback
import app.ui.player.CategorySelectHandler
import app.ui.player.ChannelInfoHandler
import app.ui.player.PackageSelectHandler
import app.ui.player.PlayerCallback
import app.ui.player.RefreshListener
import radio.taiwan.hichannel.radiotuner.list.CategoryAdapter
import radio.taiwan.hichannel.radiotuner.list.ChannelAdapter
import radio.taiwan.hichannel.radiotuner.list.ProgramAdapter
import app.channel.list.ChannelViewModel
import com.afollestad.materialdialogs.list.customListAdapter
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import radio.taiwan.hichannel.radiotuner.OneApplication
import radio.taiwan.hichannel.radiotuner.R
import radio.taiwan.hichannel.radiotuner.model.schema.RadioBaseChannelInfo
import radio.taiwan.hichannel.radiotuner.uamp.media.MusicService
import app.ui.player.MediaControlClickListener
import app.ui.player.ChannelSelectHandler
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity() {

    /**
     * Error sink chosen by mode: mode 0 writes the error to the error log, and any other mode,
     * such as IGNORE_ERROR's 1, matches no branch and drops the error.
     */
    class LogErrorAction(private val mode: Int) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            when (mode) {
                0 -> Log.e("MainActivityTAG", error.toString())
            }
        }

        companion object {
            val LOG_ERROR = LogErrorAction(0)
            val IGNORE_ERROR = LogErrorAction(1)
        }
    }

    /**
     * Holds the channel, category and ad subscriptions, so disposing it in onDestroy ends all of
     * them; once disposed, RxJava disposes anything added later right away.
     */
    val disposables = CompositeDisposable()
    /**
     * Starts false, so a channel picked in playChannel is not requested until a true value is
     * emitted.
     */
    val isConnectedState = ObservableValue(false)

    lateinit var mediaBrowser: MediaBrowserCompat
    lateinit var mediaBrowserConnCallback: MediaBrowserCompat.ConnectionCallback
    lateinit var mediaControllerCallback: MediaControllerCompat.Callback

    val viewModel = ChannelViewModel()
    val channelAdapter = ChannelAdapter()

    var adRequested = AtomicBoolean(false)

    /**
     * Created on the first findViewCached call and maps view ids to the views found for them.
     */
    var viewCache: HashMap<Int, View?>? = null

    companion object {
        @JvmStatic
        fun getViewModel(activity: MainActivity) = activity.viewModel

        @JvmStatic
        fun showChannelGroupDialog(activity: MainActivity) = with(activity) {
            val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            val channelGroupDialogAdapter = CategoryAdapter()

            val dialog = MaterialDialog(this).apply {
                customListAdapter(channelGroupDialogAdapter)
            }
            // Reads the categories once, when the dialog opens, so later changes to the list do
            // not reach a dialog already shown.
            viewModel.categories.value.let {
                channelGroupDialogAdapter.categories = it
                channelGroupDialogAdapter.notifyDataSetChanged()
            }

            channelGroupDialogAdapter.categoryClickListener =
                CategorySelectHandler(dialog, activity, channelGroupDialogAdapter, refreshLayout)

            with(dialog) {
                show()
            }
        }

        @JvmStatic
        fun forwardTvPromo(activity: MainActivity, tag: String) {
            activity.openTvPromo(tag)
        }

        @JvmStatic
        fun forwardChannelPrograms(activity: MainActivity, channelInfo: RadioBaseChannelInfo) = with(activity) {
            showChannelPrograms(channelInfo)
        }
    }

    /**
     * Debug-level error sink for the interstitial chain, which also receives its 1500 ms timeout
     * error.
     */
    class AdLoadErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.d("MainActivityTAG", "got ad error $error")
        }

        companion object {
            val LOG_AD_ERROR = AdLoadErrorLogger()
        }
    }

    /**
     * This passes only entries whose state is AdLoadState.loaded, so load progress and failures never
     * reach onNext.
     */
    class LoadedAdPredicate<T> : Predicate<AdHolder> {
        override fun test(entry: AdHolder): Boolean {
            return entry.adLoadState == AdLoadState.loaded
        }

        companion object {
            val LOADED_PREDICATE = LoadedAdPredicate<Any>()
        }
    }

    /**
     * Performs the same loaded-state test as LoadedAdPredicate and is the filter loadAds uses for
     * the banner.
     */
    class LoadedAdFilter<T> : Predicate<AdHolder> {
        override fun test(entry: AdHolder): Boolean {
            return entry.adLoadState == AdLoadState.loaded
        }

        companion object {
            val LOADED_FILTER = LoadedAdFilter<Any>()
        }
    }

    /**
     * Error-level sink for the banner chain in loadAds.
     */
    class AdErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e("MainActivityTAG", "it $error")
        }

        companion object {
            val LOG_ERROR_TEXT = AdErrorLogger()
        }
    }

    /**
     * The one pending play request; playChannel disposes it before replacing it, and onDestroy
     * disposes and clears it.
     */
    var playerSubscription: Disposable? = null

    /**
     * The banner now shown in adContainer, released before a new banner replaces it and again in
     * onDestroy.
     */
    var bannerAd: AdHolder? = null
    var interstitialAd: AdHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        // The play and pause drawables are shared by PlayerCallback and
        // MediaBrowserConnectionCallback, so both draw the play button with the same icons.
        val playIcon = IconicsDrawable(this@MainActivity).apply {
            icon(FontAwesome.Icon.faw_play_circle1)
            size(IconicsSize.dp(25))
            color(IconicsColor.colorRes(R.color.global_light_info_color))
        }

        val pauseIcon = IconicsDrawable(this@MainActivity).apply {
            icon(FontAwesome.Icon.faw_pause_circle1)
            size(IconicsSize.dp(25))
            color(IconicsColor.colorRes(R.color.global_light_info_color))
        }

        mediaControllerCallback = PlayerCallback(this@MainActivity, pauseIcon, playIcon)

        mediaBrowserConnCallback = MediaBrowserConnectionCallback(
            this@MainActivity,
            pauseIcon,
            playIcon
        )

        // The browser is only constructed here, with null root hints; onStart connects it and
        // onStop disconnects it.
        mediaBrowser = MediaBrowserCompat(
            this,
            ComponentName(this, MusicService::class.java),
            mediaBrowserConnCallback,
            null
        )

        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        // The spinner starts on and is cleared by the first non-empty channel list. Pulling down
        // asks RadioDataManager for a refresh.
        refreshLayout.isRefreshing = true
        refreshLayout.setOnRefreshListener(RefreshListener)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = channelAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // Left swipe and the favorite check share ChannelSelectHandler and differ only by mode, 0
        // and 1.
        channelAdapter.onLeftSwipe = ChannelSelectHandler(0, this@MainActivity)
        channelAdapter.onItemClick = ChannelInfoHandler(this@MainActivity)
        channelAdapter.onAdClick = PackageSelectHandler(this@MainActivity)
        channelAdapter.onFavoriteCheck = ChannelSelectHandler(1, this@MainActivity)

        // MediaControlClickListener is chosen by mode as well: 0 for this play button and 1 for
        // the channel group button below.
        findViewById<IconicsImageView>(R.id.play_button)
            .setOnClickListener(MediaControlClickListener(0, this@MainActivity))

        // Channel Group Menu
        val playerToolbar = layoutInflater.inflate(R.layout.player_group_toolbar, null)

        // The inflated player_group_toolbar becomes the action bar's custom view, and the next
        // line turns custom views on so it is displayed.
        supportActionBar?.setCustomView(playerToolbar)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        // bind toolbar listener
        val channelGroupButton = findViewById<LinearLayout>(R.id.channel_group_button)
        channelGroupButton.setOnClickListener(MediaControlClickListener(1, this@MainActivity))

        // bind icon to view
        IconicsDrawable(this@MainActivity, GoogleMaterial.Icon.gmd_radio).apply {
            size(IconicsSize.dp(8))
            color(IconicsColor.colorInt(Color.WHITE))
        }.also {
            val iconView = findViewById<ImageView>(R.id.channel_group_icon)
            iconView.setImageDrawable(it)
        }

        // The banner request starts at creation, using the main-page ad unit ids.
        loadAds(AdUnitConfig.mainPageIds)

        // Emissions are moved to the main thread because the handler writes views and the adapter.
        viewModel.channelFlags.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = LogErrorAction.LOG_ERROR,
                onNext = { channels ->
                    Log.d("MainActivityTAG", "UI received data ${channels.size}")
                    if(channels.size > 0) {
                        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                    }

                    val inputList = channels.map {
                        // Each pair becomes a RADIO_CHANNEL row, then an ad card goes in at index
                        // 0 and a footer at the end, so 3 channels give 5 rows: ad at 0, channels
                        // at 1 to 3, footer at 4. An empty list still gives the 2 extra rows.
                        Triple(it.first, it.second, ChannelAdapter.ViewType.RADIO_CHANNEL)
                    }.toMutableList()

                    inputList.add(0, Triple(RadioBaseChannelInfo(), false, ChannelAdapter.ViewType.INTERNAL_AD_CARD))

                    inputList.add(
                        Triple(RadioBaseChannelInfo(), false,
                            ChannelAdapter.ViewType.FOOTER
                        )
                    )

                    channelAdapter.items = inputList

                    channelAdapter.status.ready = true
                    channelAdapter.notifyDataSetChanged()
                }
            ).addTo(disposables)

        // Each category value sets the group button's label from its textRes, and errors go to
        // IGNORE_ERROR, which drops them.
        viewModel.categoryState.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = LogErrorAction.IGNORE_ERROR,
                onNext = { category ->
                    val channelGroupButtonText = findViewById<TextView>(R.id.channel_group_text)
                    channelGroupButtonText.setText(category.textRes)
                }
            ).addTo(disposables)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Every menu item handled here returns true, and any other id is passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.send_feedback_item -> {
            // The message/rfc822 type limits the chooser to apps that handle email, and the
            // address, subject and body come prefilled.
            ShareCompat.IntentBuilder.from(this)
                .setType("message/rfc822")
                .addEmailTo("feedback@mail.example")
                .setSubject("Taiwan Radio Feedback")
                .setText("Hi Dev Team: We got some suggestions: ... ")
                .setChooserTitle("Send Feedback")
                .startChooser()
            true
        }

        // true.also runs the block and then returns true, so this item counts as handled.
        R.id.app_usage_tracker -> true.also {
            // The analytics event is logged before the store page opens.
            FirebaseAnalytics.getInstance(this).logEvent("menu_promote_appusage_clicked", Bundle())
            openStorePage(this, "app.usage.tracker.screen.time", "TaiwanRadio_menu")
        }

        // Same pattern as the item above, with the QR reader package id and its own event name.
        R.id.qr_code_reader -> true.also {
            FirebaseAnalytics.getInstance(this).logEvent("menu_promote_qrcode_clicked", Bundle())
            openStorePage(this, "qr_code_reader2.qrcode.onelab.qrcode", "TaiwanRadio_menu")
        }

        else -> {
            // If we got this far, it must be an action we did not handle
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The banner is released from adContainer before the subscriptions are disposed.
        bannerAd?.release(findViewById<RelativeLayout>(R.id.adContainer))
        playerSubscription?.dispose()
        playerSubscription = null
        // The ad and view-model subscriptions end with the activity.
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the view model follows the activity leaving the foreground, and onResume
        // reverses it.
        viewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resume()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Every exception from connect is swallowed, including the one MediaBrowserCompat
            // throws when the browser is not in a disconnected state.
            mediaBrowser.connect()
        } catch (ex: Throwable) {
            // Ignore
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // The safe call skips this step when no controller is set on the activity, and the
            // callback is removed before the browser disconnects.
            MediaControllerCompat.getMediaController(this)?.unregisterCallback(mediaControllerCallback)
        } catch (ex: Throwable) {
            // Ignore
        }
        try {
            mediaBrowser.disconnect()
        } catch (ex: Throwable) {
            // Ignore
        }
    }

    fun loadInterstitialAd() {
        // Only the first loaded interstitial is taken, filtering on an io thread. If none arrives
        // within 1500 ms, timeout raises an error that AdLoadErrorLogger logs, and nothing is
        // shown.
        val interstitialSubscription = AdLoader.load(this, AdUnitConfig.interstitialPageIds)
            .observeOn(Schedulers.io())
            .filter(LoadedAdPredicate.LOADED_PREDICATE)
            .take(1)
            .timeout(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        // The new interstitial is shown before the previous one is released, then kept and its
        // show time saved in AppPrefs.
        interstitialSubscription.subscribeBy(
            onError = AdLoadErrorLogger.LOG_AD_ERROR,
            onNext = { entry ->
                entry.show(findViewById<RelativeLayout>(R.id.adContainer))
                interstitialAd?.release(findViewById<RelativeLayout>(R.id.adContainer))
                interstitialAd = entry
                AppPrefs.setLastPlayInterAdTime(System.currentTimeMillis())
            }
        ).addTo(disposables)
    }

    fun showRateDialog() {
        // Returns early once the prompt has been shown, so each install sees it at most once.
        if(AppPrefs.isRatingPromoted) {
            return
        }

        val info: PackageInfo
        var installTime: Long = 0
        try {
            // If the package lookup fails, the stack trace is printed and the method returns
            // without setting isRatingPromoted, so a later call tries again.
            info = packageManager.getPackageInfo("radio.taiwan.hichannel.radiotuner", 0)

            installTime = info.firstInstallTime
            // only ask for a rating after the app has been installed for a day
            if (System.currentTimeMillis() - installTime < DateUtils.DAY_IN_MILLIS) {
                // For example, an install 20 hours old is 72,000,000 ms, below DAY_IN_MILLIS of
                // 86,400,000 ms, so no dialog is shown.
                return
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        RatingDialog.Builder(this)
            .threshold(4f)
                .onRatingBarFormSumbit(object : RatingDialog.Builder.RatingDialogFormListener {
                    // Text submitted through the dialog's form is sent to analytics as a feedback
                    // event under the suggestion key.
                    override fun onFormSubmitted(feedback: String?) {
                        val bundle = Bundle()
                        bundle.putString("suggestion", feedback)
                        FirebaseAnalytics.getInstance(OneApplication.getApp())
                            .logEvent("feedback", bundle)
                    }
                })
            .build()
            .show()

        // The flag is set right after show(), whatever the user then does in the dialog.
        AppPrefs.isRatingPromoted = true
    }

    fun updatePlayerInfo(metaData: MediaMetadataCompat) {
        // These string keys are the values of MediaMetadataCompat's ALBUM, TITLE and ALBUM_ART_URI
        // constants; a missing key gives null, which leaves the text view empty.
        val subTitle = metaData.getString("android.media.metadata.ALBUM")
        val title = metaData.getString("android.media.metadata.TITLE")
        val artUrl = metaData.getString("android.media.metadata.ALBUM_ART_URI")

        findViewById<TextView>(R.id.player_subtitle).text = subTitle
        findViewById<TextView>(R.id.player_title).text = title

        // Glide shows ic_default_art until the art at the URL loads, and also when the URL is
        // null.
        Glide.with(this@MainActivity)
            .load(artUrl)
            .placeholder(R.drawable.ic_default_art)
            .into(findViewById<CircleImageView>(R.id.player_imageview))
    }

    /**
     * Stores the channel as lastActiveChannel, queues the play request and updates the player
     * panel at once, without waiting for playback.
     */
    fun playChannel(channelId: String, title: String?, program: String?, albumArt: String?) {
        AppPrefs.putString("lastActiveChannel", channelId)
        // Dropping the previous subscription ensures that only the most recent channel is
        // requested when isConnectedState turns true.
        playerSubscription?.dispose()

        // Every true value emitted while this subscription lives sends the request again. It is
        // kept in playerSubscription, not in disposables.
        playerSubscription = isConnectedState
                .asObservable()
                .subscribeBy(onNext = { isConnected ->
            if(isConnected) {
                val extras = Bundle()
                extras.putString("channel_id", channelId)
                extras.putString("channel_title", title)
                extras.putString("channel_program", program)
                extras.putString("channel_albumArt", albumArt)

                // The controller is not null-checked, so it must be set on the activity before a
                // true value arrives.
                MediaControllerCompat.getMediaController(this@MainActivity)
                    .transportControls
                    .playFromMediaId(channelId, extras)
            }
        })

        Glide.with(this@MainActivity)
            .load(albumArt)
            .placeholder(R.drawable.ic_default_art)
            .into(findViewById<CircleImageView>(R.id.player_imageview))

        findViewById<TextView>(R.id.player_title).text = title
        // The subtitle shows a dash placeholder until updatePlayerInfo writes the album text.
        findViewById<TextView>(R.id.player_subtitle).text = "--"

        findViewById<ConstraintLayout>(R.id.player_panel).visibility = View.VISIBLE
        // playerBottom copies player_panel's visibility, so both become VISIBLE.
        findViewById<RelativeLayout>(R.id.playerBottom).visibility = findViewById<ConstraintLayout>(R.id.player_panel).visibility
    }

    fun loadAds(adList: List<String>) {
        // Takes the first loaded banner with no timeout. With no observeOn, onNext runs on
        // whatever thread AdLoader.load emits on.
        val firstLoadedAd = AdLoader.load(this, adList)
            .filter(LoadedAdFilter.LOADED_FILTER)
            .take(1)

        firstLoadedAd.subscribeBy(
            onError = AdErrorLogger.LOG_ERROR_TEXT,
            onNext = { entry ->
                Log.e("MainActivityTAG","onNext load ad $entry")
                bannerAd?.release(findViewById<RelativeLayout>(R.id.adContainer))
                bannerAd = entry
                entry.show(findViewById<RelativeLayout>(R.id.adContainer))

                findViewById<RelativeLayout>(R.id.adContainer).visibility = View.VISIBLE
            }
        ).addTo(disposables)
    }

    /**
     * The tag serves both as the event suffix and as the store package id, so a tag "x" logs
     * list_promote_tv_clicked_x and opens the store page for x.
     */
    fun openTvPromo(tag: String) {
        FirebaseAnalytics.getInstance(this).logEvent("list_promote_tv_clicked_$tag", Bundle())
        openStorePage(this, tag, "TaiwanRadio_list")
    }

    fun showChannelPrograms(channelInfo: RadioBaseChannelInfo) {
        val channelDialogAdapter = ProgramAdapter()
        // The dialog is shown empty and filled afterwards; a null programs or list leaves it
        // empty.
        val dialog = MaterialDialog(this).apply {
            customListAdapter(channelDialogAdapter)
        }

        with(dialog) {
            show()
        }

        // Each program becomes a name paired with start and end joined by a dash, so a start_time
        // of 0800 and an end_time of 0900 give 0800-0900.
        channelInfo.programs?.let { programs ->
            programs.list?.let { programList ->
                channelDialogAdapter.programs =
                    programList.map { program -> Pair(program.name, "${program.start_time}-${program.end_time}") }

                channelDialogAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up each id once and caches the result; a null result is stored but looked up again on
     * the next call. The unchecked cast throws ClassCastException at the caller if the view is not
     * a T.
     */
    fun <T : View> findViewCached(id: Int): T {
        if(viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]
        if(view == null) {
            view = findViewById(id)

            viewCache!![id] = view
        }

        return view as T
    }
}
