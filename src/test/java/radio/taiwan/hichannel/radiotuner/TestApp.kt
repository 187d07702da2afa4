/*
 * Starts the app under test for each test. controller() resets the stored preferences, replaces
 * MusicService with a new instance, and registers its binder for binding. Only then does it build
 * MainActivity, so the activity connects to the current service. waitFor() runs the main looper in
 * real time while background threads work, and layout() gives the window a fixed size so that
 * rows() finds row views.
 */
package radio.taiwan.hichannel.radiotuner

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media.MediaBrowserServiceCompat
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import android.view.View
import java.time.Duration
import androidx.recyclerview.widget.RecyclerView
import app.storage.AppPrefs
import backend.RadioBackend
import radio.taiwan.hichannel.radiotuner.model.schema.RadioCategory
import com.google.android.exoplayer2.Player
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf
import radio.taiwan.hichannel.radiotuner.uamp.media.MusicService
import radio.taiwan.hichannel.radiotuner.ui.MainActivity

/**
 * Test helpers: the radio backend stand-in, started once and set as "radio.backend" before the
 * application is created, and MainActivity started as the launcher starts it.
 */
object TestApp {
    /**
     * The port defaults to 0, so the system picks a free one; the property is set once, on the
     * first read.
     */
    val backend: RadioBackend by lazy {
        RadioBackend().start().also { System.setProperty("radio.backend", it.address) }
    }

    /**
     * Set by controller(newService = true); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: MusicService

    /**
     * Starts MusicService and hands its binder to whoever binds to it, as Android would, then
     * MainActivity.
     */
    fun launch(): MainActivity = controller().setup().get()

    fun controller(newService: Boolean = true): ActivityController<MainActivity> {
        val application = RuntimeEnvironment.getApplication()
        if (newService) {
            // The app's singletons outlive a test: start each with the choices of a new user and
            // the last test's player stopped.
            AppPrefs.likedChannels = emptyArray()
            AppPrefs.setLastChannelCategory(RadioCategory.HOT)
            AppPrefs.putString("lastActiveChannel", "")
            AppPrefs.isRatingPromoted = false
            AppPrefs.setLastPlayInterAdTime(0)
            // The previous service's player is released first, so its stream does not go on into
            // the next test.
            if (::service.isInitialized) ReflectionHelpers.getField<Player>(service, "exoPlayer").release()
            service = Robolectric.buildService(MusicService::class.java).create().get()
        }
        // Registers, for MusicService's component, the binder that onBind returns for the media
        // browser action, so the activity's bindService reaches this service instance.
        shadowOf(application).setComponentNameAndServiceForBindService(ComponentName(application, MusicService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        return Robolectric.buildActivity(MainActivity::class.java)
    }

    /**
     * Runs the main looper, with Android's clock keeping pace with the real one, until [done]
     * holds, while the background work goes on.
     */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        // Wall-clock deadline: seconds = 10 gives 10000 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            // Moves the paused main looper's clock on by 20 ms and runs what falls due, keeping it
            // level with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Checked after done(), so a condition met on the last pass still counts; otherwise
            // check throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            // A real sleep lets the network and player threads progress between passes.
            Thread.sleep(20)
        }
    }

    /** Launches MainActivity and waits for its channel list. */
    fun launchWithChannels(): MainActivity = launch().also { activity ->
        waitFor { activity.channelAdapter.itemCount > 2 }
        layout(activity)
    }

    fun layout(activity: MainActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2200)
    }

    /** The row views of the channel list, in adapter order. */
    fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Only attached children are returned, so rows below the 2200-pixel height are missing.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
