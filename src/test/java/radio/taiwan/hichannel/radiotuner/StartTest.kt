/*
 * Walks MainActivity through its lifecycle by hand, checking the screen after create, after the
 * first channel load, and after destroy. Native graphics mode lets the decor view draw into a real
 * bitmap, which is saved as a PNG.
 */
package radio.taiwan.hichannel.radiotuner

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: OneApplication and MainActivity as the program joins them. Run on its own (see the
 * README) it prints the main screen and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    init {
        // Starts the backend and sets its address before the activity is built.
        TestApp.backend
    }

    @Test
    fun startsOnTheHotCategoryWithTheSpinnerOnAndThePlayerHiddenAndLetsGoAtDestroy() {
        // Only create() runs here, so the first checks see the screen before onStart and onResume.
        val controller = TestApp.controller().create()
        val activity = controller.get()
        assertTrue(activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.player_panel).visibility)

        controller.start().resume().visible()
        TestApp.waitFor { activity.channelAdapter.itemCount > 2 }
        assertEquals("熱門排行", activity.findViewById<TextView>(R.id.channel_group_text).text.toString())
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing)
        TestApp.layout(activity)
        println("Toolbar: " + activity.findViewById<TextView>(R.id.channel_group_text).text)
        for (row in TestApp.rows(activity)) {
            val title = row.findViewById<TextView>(R.id.channel_name)?.text
            val programme = row.findViewById<TextView>(R.id.channel_current_program)?.text
            println(if (title == null) "  (footer)" else "  $title | $programme")
        }
        val root = activity.window.decorView
        // Sized from the decor view as TestApp.layout laid it out, 1080 by 2200; a zero size would
        // make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; outputStream throws if the target
        // directory is missing.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Once destroyed, the activity hears no more of its view model.
        val shown = activity.channelAdapter.itemCount
        controller.pause().stop().destroy()
        activity.viewModel.channelFlags.value = emptyList()
        // An always-true condition idles the main looper for one 20 ms step, so any update posted
        // by the change runs before the count is compared.
        TestApp.waitFor { true }
        assertEquals(shown, activity.channelAdapter.itemCount)
    }
}
